package net.dorlevik.driverlanzou.enums;

/**
 * 管理土摊接单状态，非实际订单
 */
public enum OrderStatus {

    /**
     * The default state; QUERYCOMPETE falls back here on timeout when no bid arrives.
     */
    IDLE,//空闲

    QUERYCOMPETE,// 查询抢单中状态，超时还空闲，则取消等待动画，回到IDLE. 超时收到竞标信息，则变成COMPETING

    COMPETING,//竞标中

    APPOINTING,// 预约中

    ORDERED,//下班，预约

    RUNNING,//上车

    PAYING,//乘客支付

    FINASH//完成


}
