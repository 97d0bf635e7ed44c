/*
 * On-duty request naming the driver and the device, plus two flags. One says whether the shift
 * start was automatic or manual, the other whether the server should return the driver's current
 * order. Both flags are Integers, so an unset flag stays null rather than 0.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class DriverOnDuty extends HttpRequest {
    private String mobile;// 手机号
    private String deviceId;// 设备ID
    private Integer recovery;// 1 自动上班 0 手动上班
    private Integer needOrder;// 1 需要返回当前订单

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getRecovery() {
        return recovery;
    }

    public void setRecovery(Integer recovery) {
        this.recovery = recovery;
    }

    public Integer getNeedOrder() {
        return needOrder;
    }

    public void setNeedOrder(Integer needOrder) {
        this.needOrder = needOrder;
    }
}
