/*
 * Handles the reply to the driver's on-duty request at "DriverOnDuty.do". The shared flag
 * DriverConst.recovery picks the screen route: splash-to-homepage when set, the normal work or
 * off-work screens otherwise. Both onSucc and onFail clear it at the end. On success it records
 * the driver as on duty, restores any order the server reports (fee info, strategy, status, lamp
 * and U0200Pos snapshots rebuilt from stored locations), then connects the socket and starts the
 * timer. On a server rejection it records off duty and ends any non-idle order.
 */
package net.dorlevik.driverlanzou.http.action;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Date;

import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.dao.bean.OffCarLocation;
import net.dorlevik.driverlanzou.dao.bean.OnCarLocation;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.http.bean.response.OnDuty;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.LocationManager;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.StatusManager;
import net.dorlevik.driverlanzou.service.TaxiMeterService;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.U0200Pos;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;
import net.dorlevik.driverlanzou.vo.FeeInfo;
import net.dorlevik.driverlanzou.vo.OrderInfo;

/**
 * 司机上下班
 */
public class OnDutyAction extends HttpAction<OnDuty> {

    @Override
    public void onFail(Exception cause) {
        // The on-duty button is made clickable again only when the homepage is the current screen.
        if (UiManager.getInstance().getCurActivityName() == ActName.HOMEPAGE) {
            UiManager.getInstance().setOnDutyClickable(true);
        }
        UiManager.getInstance().showToast("网络异常，请重新尝试！");
        // During recovery the flow returns to the homepage via the splash route. Otherwise it
        // shows the off-work screen and sends another on-duty request at once; an exception from
        // that request is only printed.
        if (DriverConst.recovery) {
            UiManager.getInstance().splashAToHomepageA();
        } else {
            UiManager.getInstance().goOffWork();
            try {
                HttpService.getInstance().userOnDuty();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared on every outcome so the next reply takes the normal route.
        DriverConst.recovery = false;
    }

    @Override
    public void onSucc(OnDuty onDuty) {
        if (UiManager.getInstance().getCurActivityName() == ActName.HOMEPAGE) {
            UiManager.getInstance().setOnDutyClickable(true);
        }
        // Runs before the error code is checked, so the order state is reset for both success and
        // rejection.
        OrderManager.getInstance().resetOrder();
        //上班成功
        if (onDuty.getErrCode() == 0) {
            // On duty is recorded in three places: the DriverConst.onduty flag, the
            // Constants.LOCATIONTHREAD flag and the database.
            DriverConst.onduty = 1;
            Constants.LOCATIONTHREAD = true;
            DbManager.getInstance().setOnDuty(1);
            if (UiManager.getInstance().getCurActivityName() == ActName.ORDER) {
                UiManager.getInstance().finishBack();
            }
            //上班接口存在订单数据
            if (onDuty.getOrdered() == 1 && onDuty.getCurrentOrder() != null) {
                OrderInfo currentOrder = onDuty.getCurrentOrder();
                if (currentOrder != null) {
                    // The local meter's fee info takes priority; the server's copy is used only
                    // when genFeeInfo returns null.
                    FeeInfo feeInfo = TaxiMeterService.getInstance().genFeeInfo();
                    if (feeInfo == null) {
                        OrderManager.getInstance().setFeeInfo(onDuty.getFeeInfo());
                    } else {
                        OrderManager.getInstance().setFeeInfo(feeInfo);
                    }
                    OrderManager.getInstance().setStrategy(onDuty.getBillingStrategy());
                    OrderManager.getInstance().setOrderInfo(currentOrder);
                    // Order status 8 sets the lamp on and the status to ORDERED. Status 20 sets
                    // the lamp off and the status to RUNNING. Status 24 sets the lamp on and the
                    // status to RUNNING. Any other value leaves the lamp and status as they were.
                    switch (currentOrder.getOrderStatus()) {
                        case 8:
                            StatusManager.getInstance().setIdleLampOn(true);
                            OrderManager.getInstance().setStatus(OrderStatus.ORDERED);//运营状态
                            break;
                        case 20:
                            StatusManager.getInstance().setIdleLampOn(false);
                            OrderManager.getInstance().setStatus(OrderStatus.RUNNING);//运营状态
                            break;
                        case 24:
                            StatusManager.getInstance().setIdleLampOn(true);
                            OrderManager.getInstance().setStatus(OrderStatus.RUNNING);//运营状态
                            break;
                        default:
                            break;
                    }
                    
                    // Each of these may be null, and each snapshot below is rebuilt only when its
                    // stored location exists.
                    OnCarLocation onCarLocation = DbManager.getInstance().getOnCarLocation();
                    OffCarLocation offCarLocation = DbManager.getInstance().getOffCarLocation();
                    
                    if (onCarLocation != null) {
                        U0200Pos emptyForHave = new U0200Pos();
                        // These flags use the status and lamp restored just above. For example,
                        // status 8 gives state4 = 1 and state9 = 0, while status 20 gives state4 =
                        // 0 and state9 = 1.
                        emptyForHave.setState0(LocationManager.getInstance().isLocated() ? 1 : 0);
                        emptyForHave.setState4(OrderManager.getInstance().getStatus() == OrderStatus.ORDERED ? 1 : 0);
                        emptyForHave.setState8(1);
                        emptyForHave.setState9(StatusManager.getInstance().getIdleLampOn() ? 0 : 1);
                        emptyForHave.setLatitude(onCarLocation.latitude);
                        emptyForHave.setLongitude(onCarLocation.longitude);
                        emptyForHave.setSpeed(onCarLocation.speed);
                        emptyForHave.setDirection((int) onCarLocation.head);
                        emptyForHave.setTime(new Date(onCarLocation.gpstime));
                        OrderManager.getInstance().setEmptyForHave(emptyForHave);//将当前未完成的一条记录保存起来，到时候计费完成之后，再发送
                    }
                    if (offCarLocation != null) {
                        // Built the same way as the snapshot above, but from the stored off-car
                        // location, and kept through setHaveForEmpty instead.
                        U0200Pos haveForEmpty = new U0200Pos();
                        haveForEmpty.setState0(LocationManager.getInstance().isLocated() ? 1 : 0);
                        haveForEmpty.setState4(OrderManager.getInstance().getStatus() == OrderStatus.ORDERED ? 1 : 0);
                        haveForEmpty.setState8(1);
                        haveForEmpty.setState9(StatusManager.getInstance().getIdleLampOn() ? 0 : 1);
                        haveForEmpty.setLatitude(offCarLocation.latitude);
                        haveForEmpty.setLongitude(offCarLocation.longitude);
                        haveForEmpty.setSpeed(offCarLocation.speed);
                        haveForEmpty.setDirection((int) offCarLocation.head);
                        haveForEmpty.setTime(new Date(offCarLocation.gpstime));
                        OrderManager.getInstance().setHaveForEmpty(haveForEmpty);//将当前未完成的一条记录保存起来，到时候计费完成之后，再发送
                    }
                    
                }
            }
            if (DriverConst.recovery) {
                UiManager.getInstance().splashAToHomepageA(true);
                Log.i("TAG", "autoOnduty,oncreateHomepage");
            } else {
                // Outside recovery the order info is set whenever the server sent an order, even
                // when the ordered flag is not 1.
                if (onDuty.getCurrentOrder() != null)
                    OrderManager.getInstance().setOrderInfo(onDuty.getCurrentOrder());
                UiManager.getInstance().goToWork();
            }
            // The socket connection and timer start only on success, for both the recovery and
            // normal routes.
            SocketManager.getInstance().connect();//连接socket
            UiManager.getInstance().startTimer();
        } else {
            // On rejection the server's message is shown and off duty is written to both the
            // database and the in-memory flag.
            UiManager.getInstance().showLongToast(onDuty.getErrMsg());
            DbManager.getInstance().setOnDuty(0);
            DriverConst.onduty = 0;
            if (DriverConst.recovery) {
                UiManager.getInstance().splashAToHomepageA();
            } else {
                // Outside recovery, any order whose status is not IDLE is ended with
                // finishOrder(true) before the off-work screen is shown.
                if (OrderManager.getInstance().getStatus() != OrderStatus.IDLE) {
                    OrderManager.getInstance().finishOrder(true);
                }
                UiManager.getInstance().goOffWork();
            }
        }
        DriverConst.recovery = false;
    }

    @Override
    public OnDuty decode(String json) {
        return new Gson().fromJson(json, OnDuty.class);
    }

    @Override
    public String getUrl() {
        return "DriverOnDuty.do";
    }

}
