/*
 * Order-query answer. Besides the inherited error fields it holds one OrderInfo, which stays null
 * when the answer carries no order.
 */
package net.dorlevik.driverlanzou.http.bean.response;

import net.dorlevik.driverlanzou.vo.OrderInfo;

public class OrderResult extends HttpResponse {
    private OrderInfo orderStatus;// 订单信息，状态在 orderStatus.orderStatus

    public OrderInfo getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderInfo orderStatus) {
        this.orderStatus = orderStatus;
    }
}
