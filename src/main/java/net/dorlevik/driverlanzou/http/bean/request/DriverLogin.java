/*
 * Login request carrying a mobile number and the verification code received for it, both plain
 * Strings with no format check here.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class DriverLogin extends HttpRequest {
    private String mobile;// 手机号
    private String verifyCode;// 验证码

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
