/*
 * Off-duty request naming the driver by mobile number and the device by its ID. The class holds
 * only these values and validates nothing.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class DriverOffDuty extends HttpRequest {
    private String mobile;// 手机号
    private String deviceId;// 设备ID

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
}
