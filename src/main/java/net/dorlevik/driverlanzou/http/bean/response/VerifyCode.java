/*
 * Answer to a verification-code request, adding the returned code as a String to the inherited
 * error fields.
 */
package net.dorlevik.driverlanzou.http.bean.response;

public class VerifyCode extends HttpResponse {
    private String verifyCode;// 验证码

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
