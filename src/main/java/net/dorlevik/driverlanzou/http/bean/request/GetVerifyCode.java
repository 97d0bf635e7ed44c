/*
 * Request for a verification code sent to a mobile number. debug and type are nullable Integers
 * whose values are set and interpreted outside this class.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class GetVerifyCode extends HttpRequest {
    private String mobile;// 手机号
    private Integer debug;
    private Integer type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getDebug() {
        return debug;
    }

    public void setDebug(Integer debug) {
        this.debug = debug;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
