package net.dorlevik.driverlanzou.http.action;

import com.google.gson.Gson;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.dao.bean.DriverInfo;
import net.dorlevik.driverlanzou.http.bean.response.OffDuty;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;

/**
 * Handles the reply to DriverOffDuty.do, and re-enables the off-duty button on every reply. A
 * success, or an error whose message says the driver is not on duty, counts as going off duty. In
 * that case it sends the U0B04 socket message, stops location reporting, writes onduty 0 to both
 * the stored record and DriverConst, and clears recovery. It then disconnects the socket and
 * switches the UI to the off-work state with its timer stopped. Any other error shows the server's
 * message.
 */
public class OffDutyAction extends HttpAction<OffDuty> {

    @Override
    public void onFail(Exception cause) {
        UiManager.getInstance().setOffDutyClickable(true);
        String tipStr = SpeechApp.getInstance().getString(R.string.tip_offduty_fail);
        UiManager.getInstance().showToast( tipStr );
        cause.printStackTrace();
    }

    @Override
    public void onSucc(OffDuty offDuty) {
        UiManager.getInstance().setOffDutyClickable(true);
        // The "司机未上班" (driver not on duty) message is treated as success, so a repeated off-duty
        // request still resets the local state.
        if(offDuty.getErrCode()==0 || offDuty.getErrMsg().equals("司机未上班") ){
            // Sent before the socket is disconnected further down.
            SocketManager.getInstance().sendU0B04(offDuty);
            String tipStr = SpeechApp.getInstance().getString(R.string.tip_offduty_succ);
            UiManager.getInstance().showToast( tipStr );
            Constants.LOCATIONTHREAD = false;
            //DriverInfo
            DriverInfo driverInfo = DbManager.getInstance().getDriverInfo();
            driverInfo.onduty =0;
            DbManager.getInstance().updateDriverInfo(driverInfo);

            //DriverConst
            DriverConst.onduty = 0;

            DriverConst.recovery = false;

            //Socket
         SocketManager.getInstance().disConnect();

            //UI
            UiManager.getInstance().goOffWork();
            UiManager.getInstance().stopTimer();
        }else{
            UiManager.getInstance().showToast(offDuty.getErrMsg());
        }

    }

    @Override
    public OffDuty decode(String json) {
        return new Gson().fromJson(json, OffDuty.class);
    }

    @Override
    public String getUrl() {
        return "DriverOffDuty.do";
    }

}
