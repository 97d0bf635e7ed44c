/*
 * Drives the driver's main screen: it shows the driver's details and the network and location
 * indicators, and switches between the off-duty layout and the on-duty listening layout. The
 * public methods follow an order offer as it moves along. orderTip shows a grab popup with a
 * countdown, and grabingOrder or closePopwindow take it down. orderAfterGUIChange, together with
 * one of the grabOrderSuccess methods, hands the order to GrabOrderSuccessActivity. Clicks from
 * the screen and from the popup all land in onClick, which passes duty, grab and reject actions to
 * OrderManager. Other code can reach the screen through the static instance and its Handler.
 */
package net.dorlevik.driverlanzou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.service.LocationManager;
import net.dorlevik.driverlanzou.service.LogService;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.TtsManager;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;
import net.dorlevik.driverlanzou.utils.DateUtil;
import net.dorlevik.driverlanzou.view.Dialog;
import net.dorlevik.driverlanzou.view.TimerTextView;
import net.dorlevik.driverlanzou.vo.FeeInfo;

public class HomepageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in init to the most recently created screen and returned by getInstance; it is null
     * until the first onCreate runs.
     */
    private static HomepageActivity instance;
    private Button goToWork;
    private ImageButton emptyHeavyCar;
    private Button pattern;
    private Button goOffWork;
    private Button listen;
    private Button logs;
    private ImageView listenRotate;
    private RelativeLayout homepageBottom;
    private RelativeLayout driverAll;
    private TextView driverName;
    private TextView companyName;
    private TextView serverId;
    private TextView carNo;
    private TimerTextView homepageTip;
    private TextView homepageDate;
    private TextView homepageWeek;
    private TextView count;
    private Chronometer chronometer;
    private RatingBar driverLevel;
    private ImageButton personalCenter;

    private ImageView networkStatus;
    private ImageView locationStatus;
    /**
     * The grab-offer popup; showPopWindow replaces it for each offer, and every dismiss first
     * checks it for null and isShowing.
     */
    private PopupWindow popupWindow;
    private Handler handler;
    private Animation rotateAnima;// 监听按钮旋转动画

    /**
     * Kept as a field so the Close button's listener in showLogsWindow can dismiss the log dialog
     * it belongs to.
     */
    private AlertDialog alertDialog;
    private Timer timer;
    private TextView times;
    /**
     * Length in seconds of the grab countdown that orderTip starts on homepageTip.
     */
    private int recLen = 31;
    private boolean isHeavyCar;// if current car "load" state is heavy.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置保持屏幕常亮
        setContentView(R.layout.activity_homepage);
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Registers this screen in SpeechApp's activity list.
        SpeechApp.getInstance().addActivity(this);
        init();

        // On a start with the "work" extra, init has already called goToWork, which runs recovery,
        // so in that case recovery runs a second time here.
        if (DriverConst.recovery) {
            OrderManager.getInstance().recovery();
        }

    }

    private void init() {
        instance = this;
        // The Handler binds to the thread running onCreate, the main thread, so work posted
        // through getHandler runs where views may be touched.
        this.handler = new Handler();

        this.personalCenter = (ImageButton) findViewById(R.id.homepage_personal_center);
        this.goToWork = (Button) findViewById(R.id.homepage_go_to_work);
        this.pattern = (Button) findViewById(R.id.homepage_pattern);
        this.listen = (Button) findViewById(R.id.homepage_listen);
        this.goOffWork = (Button) findViewById(R.id.homepage_go_off_work);
        this.logs = (Button) findViewById(R.id.homepage_logs);
        this.emptyHeavyCar = (ImageButton) findViewById(R.id.homepage_empty_heavy);
        this.listenRotate = (ImageView) findViewById(R.id.homepage_listen_rotate);
        this.networkStatus = (ImageView) findViewById(R.id.homepage_status_network);
        this.locationStatus = (ImageView) findViewById(R.id.homepage_status_location);

        this.personalCenter.setOnClickListener(this);
        this.goToWork.setOnClickListener(this);
        this.pattern.setOnClickListener(this);
        this.goOffWork.setOnClickListener(this);
        this.logs.setOnClickListener(this);
        this.emptyHeavyCar.setOnClickListener(this);
        this.emptyHeavyCar.setVisibility(View.GONE);

        // order tip
        this.homepageBottom = (RelativeLayout) findViewById(R.id.homepage_bottom);
        this.driverAll = (RelativeLayout) findViewById(R.id.homepage_driver_all);
        this.homepageTip = (TimerTextView) findViewById(R.id.homepage_tip);
        this.count = (TextView) findViewById(R.id.homepage_order_num);
        this.chronometer = (Chronometer) findViewById(R.id.timer);

        // driver details
        this.driverName = (TextView) findViewById(R.id.homepage_driver_name_detail);
        this.companyName = (TextView) findViewById(R.id.homepage_company_name_detail);
        this.serverId = (TextView) findViewById(R.id.homepage_id_name_detail);
        this.carNo = (TextView) findViewById(R.id.homepage_no_name_detail);
        this.homepageDate = (TextView) findViewById(R.id.homepage_date);
        this.homepageWeek = (TextView) findViewById(R.id.homepage_week);
        this.homepageDate.setText(DateUtil.getDate());
        this.homepageWeek.setText(DateUtil.getWeek());
        this.driverLevel = (RatingBar) findViewById(R.id.homepage_level_name_detail);


        // The extra defaults to false, so a start without it, as from
        // LoginActivity.loginAToHomepageA, skips the on-duty block below and does not call
        // goToWork.
        boolean isWork = getIntent().getBooleanExtra("work", false);
        this.rotateAnima = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // start work and start listening for order messages
        if (isWork) {
            UiManager.getInstance().setCurActivityName(ActName.HOMEPAGE);
            UiManager.getInstance().startTimer();
            goToWork();
        }

        setDriverInformation();

        // The indicators start from the current socket and location states; updateNetwork and
        // updateLocation stay public so later changes can be pushed in.
        updateNetwork(SocketManager.getInstance().isConnected());
        updateLocation(LocationManager.getInstance().isLocated());
    }

    // prompt the driver when GPS is off
    public void openGPSSettings() {
        android.location.LocationManager alm = (android.location.LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The dialog with code 7 appears only when the GPS provider is disabled; otherwise the
        // method does nothing.
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return;
        }

        Dialog dialog = new Dialog();
        dialog.showSureDialog(HomepageActivity.this, getString(R.string.homepage_gps_tip), 7);
    }

    // start the listen button rotation
    private void startAnima() {
        if (rotateAnima != null) {
            listenRotate.startAnimation(rotateAnima);
        }
    }

    private void clearAnima() {
        listenRotate.clearAnimation();
    }

    // set up the driver information box
    private void setDriverInformation() {
        driverName.setText(DriverConst.driverName);
        companyName.setText(DriverConst.compName);
        serverId.setText(DriverConst.svrId);
        carNo.setText(DriverConst.carNo);
        driverLevel.setRating(DriverConst.driverLevel);
    }

    // update the network conditions
    public void updateNetwork(boolean isNetworkAvailable) {
        int networkStatusImg = isNetworkAvailable ? R.drawable.gateway_on : R.drawable.gateway_off;
        networkStatus.setImageResource(networkStatusImg);
    }

    // update the location status
    public void updateLocation(boolean isLocatonAvailable) {
        int locationStatusImg = isLocatonAvailable ? R.drawable.position_on : R.drawable.position_off;
        locationStatus.setImageResource(locationStatusImg);
    }

    public void startTimer() {
    }

    public void stopTimer() {
    }

    // driver grab order count
    public void addTradings(Integer counts) {
        // For example, counts 3 shows "已抢3单".
        count.setText("已抢" + counts + "单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_personal_center:// personal center page
                Intent intent = new Intent(this, PersonalCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.homepage_logs:// logs dialog
                showLogsWindow();
                break;

            case R.id.homepage_empty_heavy:
                // The first click, with isHeavyCar false, marks the car heavy, shows zc and calls
                // switchIdleLampForcely(false); the next click reverses this with kc and true.
                if (isHeavyCar) {
                    isHeavyCar = false;
                    emptyHeavyCar.setImageResource(R.drawable.kc);
                    OrderManager.getInstance().switchIdleLampForcely(true);
                } else {
                    isHeavyCar = true;
                    emptyHeavyCar.setImageResource(R.drawable.zc);
                    OrderManager.getInstance().switchIdleLampForcely(false);
                }
                break;

            // go to work
            case R.id.homepage_go_to_work:
                String tipContent = this.getResources().getString(R.string.alert_tip_gotowork);
                Dialog dialog = new Dialog();
                dialog.showSureDialog(HomepageActivity.this, tipContent, 1);
                break;

            // settings page
            case R.id.homepage_pattern:
                Intent intentPattern = new Intent(this, SettingActivity.class);
                startActivity(intentPattern);
                break;

            // go off work
            case R.id.homepage_go_off_work:
                // if not idle, not permitted to go off duty
                if (OrderManager.getInstance().getStatus() != OrderStatus.IDLE) {
                    // Any status other than IDLE returns before the confirmation dialog, so the
                    // driver cannot start going off duty mid-order.
                    return;
                }
                String tipContentOff = this.getResources().getString(R.string.alert_tip_gooffwork);
                Dialog dialogOff = new Dialog();
                dialogOff.showSureDialog(HomepageActivity.this, tipContentOff, 2);

                break;

            // grab order
            case R.id.order_pop_grab:
                // The grab button inside the popup; showPopWindow points its listener at this
                // activity.
                OrderManager.getInstance().joinCompete();
                break;

            // close order tip bar
            case R.id.order_pop_close:
                // Closing the offer stops the spoken announcement and calls rememberLast before
                // closePopwindow, which also rejects the offer through rejectCompete.
                TtsManager.getInstance().stopSpeaking();
                OrderManager.getInstance().rememberLast();
                closePopwindow();
                break;

            default:
                break;
        }

    }

    public void goToWork() {
        // Hides the go-to-work button, shows the bottom bar and starts the listen rotation, then
        // lets OrderManager run recovery.
        goToWork.setVisibility(View.GONE);
        homepageBottom.setVisibility(View.VISIBLE);
        emptyHeavyCar.setVisibility(View.GONE);

        startAnima();
        listen.setText(this.getResources().getString(R.string.homepage_listen));
        homepageTip.setText("");

        OrderManager.getInstance().recovery();
    }

    public void goOffWork() {
        // closePopwindow runs first so an open offer is dismissed and rejected before the layout
        // goes back to off duty.
        closePopwindow();
        goToWork.setVisibility(View.VISIBLE);
        homepageBottom.setVisibility(View.GONE);
        emptyHeavyCar.setVisibility(View.GONE);

        clearAnima();
        listen.setText(this.getResources().getString(R.string.homepage_listen));
        homepageTip.setText(this.getResources().getString(R.string.homepage_work_tip));
    }

    public void orderTip(String address) {
        // The rotation stops while an offer is shown; orderAfterGUIChange starts it again.
        clearAnima();
        showPopWindow(address);

        // If a countdown from an earlier offer is still running, it keeps going and is not
        // restarted for the new one.
        if (homepageTip.isRun()) {
            return;
        }

        homepageTip.setTimes(recLen, "您只有", "秒抢单时间哦！");

        homepageTip.beginRun();
    }

    public void grabingOrder() {
        // The popup is dismissed and its countdown stopped; unlike closePopwindow, no
        // rejectCompete is sent, because the grab is in progress.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();// 关闭
            homepageTip.stopRun();
        }
        listen.setText(this.getResources().getString(R.string.homepage_grabing));
        homepageTip.setText("");
    }

    public void orderAfterGUIChange() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();// 关闭
            homepageTip.stopRun();
        }
        // Restores the listening state: the popup is closed, the rotation restarts and the tip is
        // cleared.
        startAnima();
        listen.setText(this.getResources().getString(R.string.homepage_listen));
        homepageTip.setText("");
    }

    public void grabOrderSuccess(D8B01 d8b01) {

        orderAfterGUIChange();

        Intent intent = new Intent(this, GrabOrderSuccessActivity.class);
        // All three success paths open GrabOrderSuccessActivity with CLEAR_TOP and differ only in
        // "state": 0 here with the order alone, and 1 and 2 below, which also carry a FeeInfo.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("state", 0);
        intent.putExtra("d8b01", d8b01);
        startActivity(intent);

    }

    public void toGrabOrderSuccessAGeton(D8B01 d8b01, FeeInfo feeInfo) {
        orderAfterGUIChange();
        Intent intent = new Intent(this, GrabOrderSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // State 1 carries the order together with its FeeInfo.
        intent.putExtra("state", 1);
        intent.putExtra("d8b01", d8b01);
        intent.putExtra("feeInfo", feeInfo);
        startActivity(intent);
    }

    public void toGrabOrderSuccessAPaying(D8B01 d8b01, FeeInfo feeInfo) {
        orderAfterGUIChange();
        Intent intent = new Intent(this, GrabOrderSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // State 2 carries the order together with its FeeInfo.
        intent.putExtra("state", 2);
        intent.putExtra("d8b01", d8b01);
        intent.putExtra("feeInfo", feeInfo);
        startActivity(intent);
    }

    @SuppressLint("InflateParams")
    private void showLogsWindow() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("日志信息");

        // Each log line becomes one list item in the dialog.
        String[] log = LogService.getInstance().getAllLogs();

        builder.setItems(log, null);

        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
        });

        // The dialog is not cancelable, so Back and outside touches do nothing and only the Close
        // button dismisses it.
        alertDialog = builder.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    // 关闭窗口
    public void closePopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();// 关闭
            homepageTip.stopRun();
        }
        // rejectCompete is sent even when no popup is showing, which goOffWork relies on when it
        // calls this method.
        OrderManager.getInstance().rejectCompete();
    }

    // 弹出抢单窗口
    @SuppressLint("InflateParams")
    private void showPopWindow(String myAddress) {
        // an earlier offer's popup is closed before the new one takes its place
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // 加载布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.realtime_order_pop, null);

        ImageView button = (ImageView) contentView.findViewById(R.id.order_pop_close);
        button.setOnClickListener(this);
        Button grabOrder = (Button) contentView.findViewById(R.id.order_pop_grab);
        grabOrder.setOnClickListener(this);
        TextView address = (TextView) contentView.findViewById(R.id.order_pop_address);
        address.setText(myAddress);

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置其他的属性
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // Measuring with UNSPECIFIED gives the popup's natural size before it is shown, and the
        // position below needs that size.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = popupWindow.getContentView().getMeasuredWidth(); // 获取Popup的宽度
        int popupHeight = popupWindow.getContentView().getMeasuredHeight(); // 获取Popup的高度

        // show centered above the listen button
        int[] location = new int[2];
        listen.getLocationOnScreen(location);
        // Example: listen at x=100 with width 200 and a popup 300 wide gives x = 100+100-150 = 50;
        // listen at y=800 with a popup 200 high gives y = 800-200-23 = 577, just above the button.
        popupWindow.showAtLocation(listen, Gravity.NO_GRAVITY, location[0] + listen.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight - 23);

    }

    public Handler getHandler() {
        return handler;
    }

    public static HomepageActivity getInstance() {
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置保持屏幕常亮
        // Toasts are enabled only while this screen is in front; onPause turns them off again.
        UiManager.getInstance().setToast(true);
        UiManager.getInstance().setCurActivityName(ActName.HOMEPAGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 取消保持屏幕常亮
        UiManager.getInstance().setToast(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean bRet;

        // While on duty (onduty==1), Back only shows a notice and is consumed. Otherwise an exit
        // confirmation (6) is shown and Back is consumed too, so the confirmation decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && 1 == DriverConst.onduty) {
            showTipDialog(getString(R.string.homepage_exit_tip));
            bRet = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Dialog dialog = new Dialog();
                dialog.showSureDialog(HomepageActivity.this, getString(R.string.personal_exit_sure), 6);
                return true;
            }

            // Keys other than Back fall through to the default handling.
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    private void showTipDialog(String text) {

        // This local dialog shadows the field. show() comes before setContentView so the custom
        // layout replaces the dialog's content instead of being replaced when the dialog builds
        // its view on first show.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.text_message_alert);
        window.setGravity(Gravity.CENTER);
        TextView message = (TextView) window.findViewById(R.id.text_message_content);

        message.setText(text);
        Button cancel = (Button) window.findViewById(R.id.text_message_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }

            }
        });
    }

    public void setOnDutyClickable(boolean isClickable) {
        // Lets other code block or allow the go-to-work button, for example while a request is in
        // flight.
        this.goToWork.setClickable(isClickable);
    }

    public void setOffDutyClickable(boolean isClickable) {
        this.goOffWork.setClickable(isClickable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
