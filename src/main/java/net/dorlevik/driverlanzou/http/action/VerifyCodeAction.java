/*
 * Handles the reply to the verification-code request at "GetVerifyCode.do", decoded into a
 * VerifyCode. When the error code is zero, the code is kept in DriverConst.verifyCode and a
 * success toast is shown.
 */
package net.dorlevik.driverlanzou.http.action;

import com.google.gson.Gson;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.http.bean.response.VerifyCode;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.service.UiManager;

public class VerifyCodeAction extends HttpAction<VerifyCode> {

    @Override
    public void onFail(Exception cause) {
        UiManager.getInstance().cancelProgress();
        String tipStr = SpeechApp.getInstance().getString(R.string.tip_get_code_fail);
        UiManager.getInstance().showToast(tipStr);
        // The countdown is stopped on both request failure and server rejection; on success it
        // keeps running.
        UiManager.getInstance().stopTimeCount();
    }

    @Override
    public void onSucc(VerifyCode verifyCode) {
        UiManager.getInstance().cancelProgress();
        if (verifyCode.getErrCode() == 0) {
            // Overwrites any code stored by an earlier request.
            DriverConst.verifyCode = verifyCode.getVerifyCode();
            String tipStr = SpeechApp.getInstance().getString(R.string.tip_get_code_succ);
            UiManager.getInstance().showToast(tipStr);
        } else {
            // The server's own error message is shown instead of a local string.
            UiManager.getInstance().showToast(verifyCode.getErrMsg());
            UiManager.getInstance().stopTimeCount();
        }
    }

    @Override
    public VerifyCode decode(String json) {
        return new Gson().fromJson(json, VerifyCode.class);
    }

    @Override
    public String getUrl() {
        return "GetVerifyCode.do";
    }

}
