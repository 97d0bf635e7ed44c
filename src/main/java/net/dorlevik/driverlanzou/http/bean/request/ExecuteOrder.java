/*
 * Request body that names an order by id together with the driver's mobile;
 * HttpService.getExecuteOrder fills both fields and sends it as JSON.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class ExecuteOrder extends HttpRequest {
    private String mobile;
    private Integer orderId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
