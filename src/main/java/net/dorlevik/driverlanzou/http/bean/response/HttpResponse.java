/*
 * Base of every HTTP answer here: a numeric error code and a message. errCode is a primitive int,
 * so an answer that never sets it reads as 0, the success value.
 */
package net.dorlevik.driverlanzou.http.bean.response;

public class HttpResponse {
    private int errCode;// 0 成功
    private String errMsg;// 错误信息

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
