package net.dorlevik.driverlanzou.http.action;

import android.util.Log;

import com.google.gson.Gson;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.dao.bean.DriverInfo;
import net.dorlevik.driverlanzou.http.bean.response.Login;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.UiManager;

/**
 * Handles the reply to DriverLogin.do for both manual login and automatic recovery login, told
 * apart by DriverConst.recovery. On success it copies the car, company and id details into
 * DriverConst and stores the mobile and verify code as the single local driver record. It then
 * either resumes duty automatically or opens the home page from the splash or login screen. On
 * failure a recovery login goes back to the login screen, and a manual one shows a tip. Every path
 * except the automatic on-duty one clears recovery.
 */
public class LoginAction extends HttpAction<Login> {

    @Override
    public void onFail(Exception cause) {
        // Closed first, so the progress indicator is dismissed whatever path follows.
        UiManager.getInstance().cancelProgress();
        cause.printStackTrace();
        if(!DriverConst.recovery){
            String tipStr = SpeechApp.getInstance().getString(R.string.tip_login_fail);
            UiManager.getInstance().showToast( tipStr );
        }else{
            UiManager.getInstance().splashAToLoginA();
        }
        DriverConst.recovery=false;

    }

    @Override
    public void onSucc(Login login) {
        UiManager.getInstance().cancelProgress();
        if( login.getErrCode() == 0 ) {
            DriverConst.carNo = login.getCarNo();
            DriverConst.compId = login.getCompId();
            DriverConst.compName = login.getCompName();
            DriverConst.driverLevel = login.getDriverLevel();
            DriverConst.driverName = login.getDriverName();
            DriverConst.isuId = login.getIsuId();
            DriverConst.svrId = login.getSvrId();
            Log.i("carNo", login.getCarNo());
            Log.i("compId", login.getCompId());
            Log.i("isuid", login.getIsuId());
            Log.i("svrId", login.getSvrId());
            String tipStr = SpeechApp.getInstance().getString(R.string.tip_login_succ);
            UiManager.getInstance().showToast( tipStr );
            Log.i("TAG", "登录成功！");
            //存储司机手机号和验证码
            DriverInfo driverInfo = new DriverInfo();
            driverInfo.mobile = DriverConst.mobile;
            driverInfo.verifyCode = DriverConst.verifyCode;
            Log.i("TAG", "保存前的司机电话" + driverInfo.mobile);
            Log.i("TAG", "保存后验证码");
            DbManager.getInstance().saveDriverInfo(driverInfo);
            // Only a recovery login whose stored record said on duty resumes work. Recovery stays
            // true in this branch, unlike the others.
            if(DriverConst.recovery && DriverConst.onduty == 1 ) {
                try {
                    HttpService.getInstance().autoOnDuty( true );
                    Log.i("TAG", "我是自动上班");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if(DriverConst.recovery) {
                    UiManager.getInstance().splashAToHomepageA();
                    Log.i("TAG", "我是自动登录");
                } else {
                    UiManager.getInstance().loginACTToHomepageACT();
                    Log.i("TAG", "我是手动登录");
                }

                DriverConst.recovery=false;
            }
        } else {
            // A rejected recovery login returns to the login screen without showing the server's
            // message.
            if(!DriverConst.recovery) {
                UiManager.getInstance().showToast(login.getErrMsg());
            } else {
                UiManager.getInstance().splashAToLoginA();
            }
            DriverConst.recovery=false;
        }
    }

    @Override
    public Login decode(String json) {
        return new Gson().fromJson(json, Login.class);
    }

    @Override
    public String getUrl() {
        return "DriverLogin.do";
    }

}
