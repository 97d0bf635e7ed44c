/*
 * Handles the server's reply to the boarding confirmation sent to "ExecuteOrder.do": decode parses
 * the JSON into an OnCarInfo, and onSucc or onFail act on it. When the error code is zero, it
 * turns the idle lamp off, sends a U0200 report and saves the boarding location. It then stores a
 * U0200Pos snapshot of the empty-to-occupied change in OrderManager for later sending, starts
 * billing and marks the order RUNNING. A nonzero code only speaks and shows a failure message.
 */
package net.dorlevik.driverlanzou.http.action;

import com.google.gson.Gson;

import java.util.Date;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.http.bean.response.OnCarInfo;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.listener.TaxiMeterListener;
import net.dorlevik.driverlanzou.service.FeeThread;
import net.dorlevik.driverlanzou.service.LocationManager;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.StatusManager;
import net.dorlevik.driverlanzou.service.TaxiMeterService;
import net.dorlevik.driverlanzou.service.TtsManager;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.U0200Pos;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;
import net.dorlevik.driverlanzou.vo.LocationData;

/**
 * 确认上车
 */
public class OnCarInfoAction extends HttpAction<OnCarInfo> {

    @Override
    public void onFail(Exception cause) {
        // The progress indicator is closed on every outcome before the driver sees the
        // boarding-failure toast.
        UiManager.getInstance().cancelProgress();
        String tipStr = SpeechApp.getInstance().getString(R.string.tip_geton_fail);
        UiManager.getInstance().showToast(tipStr);
    }

    @Override
    public void onSucc(final OnCarInfo onCarInfo) {
        UiManager.getInstance().cancelProgress();
        //确认上车成功
        if (onCarInfo.getErrCode() == 0) {
            // The lamp is switched off before the snapshot below is built, because state9 reads it
            // back: with the lamp off, state9 comes out as 1.
            StatusManager.getInstance().setIdleLampOn(false);
            SocketManager.getInstance().sendU0200();
            // Must be non-null, because its fields are read below without a check.
            LocationData locationData = LocationManager.getInstance().getGpslocationdata();//获取最后一次定位的gps数据
            DbManager.getInstance().saveOnCarLocation();
            U0200Pos emptyForHave = new U0200Pos();
            emptyForHave.setState0(LocationManager.getInstance().isLocated() ? 1 : 0);
            // This is read before the status becomes RUNNING at the end of onSucc, so it is 1 only
            // if the order was still ORDERED at boarding.
            emptyForHave.setState4(OrderManager.getInstance().getStatus() == OrderStatus.ORDERED ? 1 : 0);
            emptyForHave.setState8(1);
            emptyForHave.setState9(StatusManager.getInstance().getIdleLampOn() ? 0 : 1);
            emptyForHave.setLatitude(locationData.getLatitude());
            emptyForHave.setLongitude(locationData.getLongitude());
            emptyForHave.setSpeed(locationData.getSpeed());
            emptyForHave.setDirection((int) locationData.getHead());
            // gpstime is taken as epoch milliseconds by the java.util.Date constructor.
            emptyForHave.setTime(new Date(locationData.getGpstime()));
            OrderManager.getInstance().setEmptyForHave(emptyForHave);//将该条记录保存起来，到时候计费完成之后，再发送


            //开始计费
            TaxiMeterService.getInstance().startBilling(onCarInfo.getFeeStrategy(), new TaxiMeterListener() {

                @Override
                public void onRealBilling() {
                    try {
                        HttpService.getInstance().feeReportStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new FeeThread().start();//向服务器发送计费
                }
            });
            UiManager.getInstance().getOnSure();//上车确认
            // RUNNING is set last, after the snapshot has captured the earlier status.
            OrderManager.getInstance().setStatus(OrderStatus.RUNNING);//运营状态
        } else {
            // On a nonzero error code the driver both hears a spoken message and sees a text
            // message, and no billing or status change happens.
            String speekStr = SpeechApp.getInstance().getString(R.string.speek_fee_fail);
            TtsManager.getInstance().speak(speekStr);
            String tipStr = SpeechApp.getInstance().getString(R.string.tip_fee_fail);
            UiManager.getInstance().showTextMsg(tipStr, 30);
        }
    }

    @Override
    public OnCarInfo decode(String json) {
        return new Gson().fromJson(json, OnCarInfo.class);
    }

    @Override
    public String getUrl() {
        return "ExecuteOrder.do";
    }

}
