/*
 * Request that looks up one order by numeric ID. A null orderId is not rejected here.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class GetOrder extends HttpRequest {
    private Integer orderId;// 订单号

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
