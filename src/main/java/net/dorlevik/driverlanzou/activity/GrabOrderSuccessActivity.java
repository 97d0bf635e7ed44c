/*
 * Shows an accepted order to the driver and moves its buttons through stages: before pickup (call,
 * cancel, confirm boarding, navigate), riding (fees and confirm drop-off), and payment (cash or
 * online, then a success panel). The order arrives as a serialized D8B01 in the "d8b01" intent
 * extra, with optional "state" and "feeInfo" extras to reopen at a later stage. Button actions
 * hand off to OrderManager, NavigationService and dialogs. The screen exposes itself through the
 * static getInstance and public methods such as getOnSure, updateFees, getOffSure, paySuccess,
 * sureBack and jumpToNavigation; the back key is swallowed.
 */
package net.dorlevik.driverlanzou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.vi.VDeviceAPI;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.service.LocationManager;
import net.dorlevik.driverlanzou.service.LogService;
import net.dorlevik.driverlanzou.service.NavigationService;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;
import net.dorlevik.driverlanzou.utils.FunUtils;
import net.dorlevik.driverlanzou.view.Dialog;
import net.dorlevik.driverlanzou.vo.FeeInfo;
import net.dorlevik.driverlanzou.vo.LocationData;

public class GrabOrderSuccessActivity extends BaseActivity implements View.OnClickListener {
	
	private Handler handler;
	private TextView titleName,passengerName, addressStart, addressEnd, startPrice, 
				         feeMile, feeTime, unitPrice, lowSpeed, night,amount;
	private LinearLayout countAll, paySucessAll;
	private ImageButton callPhone;
	private Button cancelOrder, getonSure, getoffSure, cashPay, onlinePay, 
			       continueOrders, logs, navigator, servicePhone;
	private String phoneNo, startAddress="", endAddress="";
	private D8B01 d8b01;
	private ImageView networkStatus, locationStatus;
	private AlertDialog alertDialog;
	private double desLat, desLon;
	private boolean isGetOn;
	private String desAdress;
	/**
	 * Set in init to the most recently created screen of this type.
	 */
	private static GrabOrderSuccessActivity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化 Baidu sdk
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_graborder_sucess);
		// Registering with SpeechApp lets its exit method finish this screen.
		SpeechApp.getInstance().addActivity(this);
		init();
		// The handler passed here is created in init, so init must run first or navigation would
		// receive null.
		NavigationService.getInstance().initNavigation(this, handler);
	}
	private void init(){
		instance = this;
		// Created on the main thread in onCreate, so it posts to the main looper.
		handler = new Handler();
		titleName = (TextView)findViewById(R.id.order_title_name);
		passengerName = (TextView) findViewById(R.id.order_passenger_name);
		addressStart = (TextView) findViewById(R.id.order_address_start);
		addressEnd = (TextView) findViewById(R.id.order_address_end);
		startPrice = (TextView) findViewById(R.id.order_start_price);
		feeMile = (TextView) findViewById(R.id.order_fee_mile);
		feeTime = (TextView) findViewById(R.id.order_fee_time);
		unitPrice = (TextView) findViewById(R.id.order_unit_price);
		lowSpeed = (TextView) findViewById(R.id.order_low_speed);
		night = (TextView) findViewById(R.id.order_night);
		amount = (TextView) findViewById(R.id.order_amount);
		countAll = (LinearLayout) findViewById(R.id.order_count_all);
		paySucessAll = (LinearLayout) findViewById(R.id.order_pay_sucess_all);
		callPhone = (ImageButton)findViewById(R.id.order_call_phone);
		cancelOrder = (Button)findViewById(R.id.order_cancel);
		getonSure = (Button)findViewById(R.id.order_geton_sure);
		getoffSure = (Button)findViewById(R.id.order_getoff_sure);
		cashPay = (Button)findViewById(R.id.order_cash_payment);
		onlinePay = (Button)findViewById(R.id.order_online_payment);
		continueOrders = (Button)findViewById(R.id.order_continue_orders);
		logs = (Button)findViewById(R.id.order_logs);
		networkStatus = (ImageView) findViewById(R.id.order_status_network);
		locationStatus = (ImageView) findViewById(R.id.order_status_location);
		navigator = (Button)findViewById(R.id.order_navigator);
		servicePhone = (Button)findViewById(R.id.order_service_phone);
		/**add listener*/
		continueOrders.setOnClickListener(this);
		cashPay.setOnClickListener(this);
		onlinePay.setOnClickListener(this);
		getoffSure.setOnClickListener(this);
		getonSure.setOnClickListener(this);
		callPhone.setOnClickListener(this);
		cancelOrder.setOnClickListener(this);
		logs.setOnClickListener(this);
		navigator.setOnClickListener(this);
		servicePhone.setOnClickListener(this);
		
		//绑定 passenger information
		setPassengerInformation();
		//updateNetwork
		updateNetwork(SocketManager.getInstance().isConnected());
		//updateLocation
		updateLocation(LocationManager.getInstance().isLocated());
	
	}
	
	/** 
	* @Method: setPassengerInformation 
	* @Description: 绑定 passenger information
	 */
	private void setPassengerInformation(){
		Intent intent = getIntent();
		// The "d8b01" extra is required: if absent, d8b01 is null and the next line throws.
		d8b01 = (D8B01) intent.getSerializableExtra("d8b01");
		phoneNo = d8b01.getPhone();
		startAddress = d8b01.getStartAddress();
		endAddress = d8b01.getEndAddress();

		// Bus type 0, 1 and 2 pick the title; any other value leaves the title from the layout.
		if(d8b01.getBusTp() == 0){
			titleName.setText(getResources().getString(R.string.passenger_title_name_now));
		}else if(d8b01.getBusTp() == 1){
			titleName.setText(getResources().getString(R.string.passenger_title_name_subscribe));
		}else if(d8b01.getBusTp() == 2){
			titleName.setText(getResources().getString(R.string.passenger_title_name_assigned));
		}	
		// Concatenating with an empty string shows a null value as the text "null" rather than
		// throwing.
		addressStart.setText(""+startAddress);
		addressEnd.setText(""+endAddress);
		passengerName.setText(""+d8b01.getUserName());
		
		// State defaults to 0, the pickup stage as laid out. 1 reopens the riding stage with fees;
		// 2 reopens the payment stage with fees.
		int state = intent.getIntExtra("state", 0);
		if(state == 1){
			isGetOn = true;
			getOnSure();
			FeeInfo feeInfo = (FeeInfo) intent.getSerializableExtra("feeInfo");
			updateFees(feeInfo);
		}else if(state == 2){
			// Builds the payment stage directly: fee panel shown, pickup controls and the
			// navigator hidden, both payment buttons shown.
			countAll.setVisibility(View.VISIBLE);
			callPhone.setVisibility(View.GONE);
			cancelOrder.setVisibility(View.GONE);
			getonSure.setVisibility(View.GONE);
			cashPay.setVisibility(View.VISIBLE);
			onlinePay.setVisibility(View.VISIBLE);
			navigator.setVisibility(View.GONE);
			FeeInfo feeInfo = (FeeInfo) intent.getSerializableExtra("feeInfo");
			updateFees(feeInfo);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		//服务热线
		case R.id.order_service_phone:
		    // ACTION_CALL dials at once instead of opening the dialer, which requires the
		    // CALL_PHONE permission.
		    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DriverConst.servicePhone));
		    startActivity(intent);
		    break;
		    //导航
			case R.id.order_navigator:
				LocationData locationData = LocationManager.getInstance().getGpslocationdata();
				// Without a current GPS fix there is no start point, so navigation is refused.
				if (locationData == null) {
					UiManager.getInstance().showToast("当前未定位请定位后重试！");
					return;
				}
				// After boarding the target is the trip's end point; before boarding it is the
				// passenger's position.
				if(isGetOn){
					desLon = d8b01.getBournLongitude();
					desLat = d8b01.getBournLatitude();
					desAdress = d8b01.getEndAddress();
				}else{
					desLon = d8b01.getUserLongitude();
					desLat = d8b01.getUserLatitude();
					desAdress = d8b01.getStartAddress();
					LatLng currentLatLng = new LatLng(locationData.getLatitude(),locationData.getLongitude());
					// DistanceUtil returns meters; within 150 m of the passenger navigation is
					// refused. Example: 120 m shows the toast and returns, 200 m goes on to plan
					// the route.
					if(DistanceUtil.getDistance(new LatLng(desLat,desLon), currentLatLng) <= 150){
						UiManager.getInstance().showToast("当前距离乘客点过近，无法开启导航！");
						return;
					}
				}
				UiManager.getInstance().showProgress(SpeechApp.getInstance().getString(R.string.progress_nav));
				// Both endpoints go through FunUtils.getBaiduLatLng for planning; desLat and
				// desLon keep the order's own values, which jumpToNavigation passes on later.
				LatLng desll = FunUtils.getBaiduLatLng(desLat, desLon);
				LatLng startLatLng = FunUtils.getBaiduLatLng(locationData.getLatitude(), locationData.getLongitude());
				// startNavigation takes longitude before latitude for each point.
				NavigationService.getInstance().startNavigation(startLatLng.longitude, startLatLng.latitude, "示例中心", 
						desll.longitude, desll.latitude, desAdress);
				break;
			//显示日志信息
			case R.id.order_logs:
				showLogsWindow();
				break;
		    //调用乘客手机 Phone
			case R.id.order_call_phone:
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
				startActivity(intent);
				break;
			//继续接单	
			case R.id.order_continue_orders:
				OrderManager.getInstance().finishOrder(false);		
				break;	
			//现金支付
			case R.id.order_cash_payment:
				OrderManager.getInstance().payCash();
				break;
			//在线支付
			case R.id.order_online_payment:
				// The button is disabled before payOnline so a second tap cannot send the request
				// again while waiting.
				waitOnlinePaying();
				OrderManager.getInstance().payOnline();
				break;
			//确认上车
			case R.id.order_geton_sure:
				showGetOnDialog();
				break;
			//确认下车
			case R.id.order_getoff_sure:  
				String tipContentFinish = getResources().getString(R.string.alert_tip_finish);
				new Dialog().showSureDialog(this, tipContentFinish, 4);
				break;
			//取消订单	
			case R.id.order_cancel:
				String tipContent = getResources().getString(R.string.alert_tip_cancelorder);
				new Dialog().showSureDialog(this, tipContent, 3);
				break;
			default:
				break;
		}
	}
	
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/** 
	* @Method: jumpToNavigation 
	* @Description: 导航
	 */
	public void jumpToNavigation(BNRoutePlanNode mBNRoutePlanNode) {// 跳转至导航Activity
		
		// Skipping the launch when the current screen is already NAVI avoids stacking a second
		// guidance screen.
		if (UiManager.getInstance().getCurActivityName() != ActName.NAVI) {
			Intent intent = new Intent(this, BNGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);

			// Destination is sent in the order's own coordinates as extras alongside the planned
			// route node.
			intent.putExtra("longitude", desLon);
			intent.putExtra("latitude", desLat);
			intent.putExtra("endAddress", desAdress);

			startActivity(intent);
		}

	}
	/** 
	* @Method: updateNetwork 
	* @Description: update Network Status
	 */
	public void updateNetwork(boolean isNetworkAvailable){
		// Starts as the off icon and switches to on only when the flag is true; updateLocation
		// below works the same way.
		int networkStatusImg = R.drawable.gateway_off;
		if(isNetworkAvailable){
			networkStatusImg = R.drawable.gateway_on;
		}
		networkStatus.setImageResource(networkStatusImg);
	}
	
	/** 
	* @Method: updateLocation 
	* @Description: update Location Status
	 */
	public void updateLocation(boolean isLocatonAvailable){
		int locationStatusImg = R.drawable.position_off;
		if(isLocatonAvailable){
			locationStatusImg = R.drawable.position_on;
		}
		locationStatus.setImageResource(locationStatusImg);
	}
	
    /** 
    * @Method: waitOnlinePaying 
    * @Description: wait Passenager online paying
     */
    private void waitOnlinePaying(){
		String order_wait_pay_online = getResources().getString(R.string.order_wait_pay_online);
		onlinePay.setText(order_wait_pay_online);
		onlinePay.setEnabled(false);
		onlinePay.setBackgroundColor(getResources().getColor(R.color.gray_bg));
    }
	
	/** 
	* @Method: getOnSure 
	* @Description: 接到乘客之后的相关界面显示
	 */
	public void getOnSure(){
		// Enters the riding stage; setting isGetOn makes the navigator target the destination
		// instead of the passenger.
		countAll.setVisibility(View.VISIBLE);
		callPhone.setVisibility(View.GONE);
		cancelOrder.setVisibility(View.GONE);
		getonSure.setVisibility(View.GONE);
		getoffSure.setVisibility(View.VISIBLE);
		isGetOn = true;
	}
	
	/** 
	* @Method: updateFees 
	* @Description: 计费显示
	 */
	public void updateFees(FeeInfo feeInfo){
		if(feeInfo!=null){
			startPrice.setText(""+ feeInfo.getStartPrice());
			feeMile.setText(""+ feeInfo.getFeeMile());
			// feeTime is divided by 60 and truncated, then split into hours and minutes from 60
			// up. Example: 4000 gives 66, shown as 1 hour 6 minutes; 1500 gives 25, shown as 25
			// minutes.
			int waitTime = (int) (feeInfo.getFeeTime() / 60f);
			if (waitTime >= 60) {
				feeTime.setText(waitTime / 60 + getString(R.string.order_hour) + waitTime % 60 + getString(R.string.order_minute));
			} else {
				feeTime.setText(waitTime + getString(R.string.order_minute));
			}
			unitPrice.setText(""+ feeInfo.getUnitPrice());
			amount.setText(""+ feeInfo.getAmount());
			String orderSpeedNormal = getResources().getString(R.string.order_speed_normal);
			String orderSpeedLow = getResources().getString(R.string.order_speed_low);
			// Zero means normal speed; any other value means low speed. The night flag below
			// works the same way, with zero meaning day.
			lowSpeed.setText(feeInfo.getLowSpeed() == 0 ? orderSpeedNormal : orderSpeedLow);
			String orderDay = getResources().getString(R.string.order_choose_day);
			String orderNight = getResources().getString(R.string.order_choose_night);
			night.setText(feeInfo.getNight() == 0 ? orderDay : orderNight);
		}
	}

	/** 
	* @Method: getOffSure 
	* @Description: 到达目的地的相关界面显示
	 */
	public void getOffSure(){
		// Drop-off confirmed: the payment buttons replace the drop-off button and navigation is
		// hidden.
		getoffSure.setVisibility(View.GONE);
		cashPay.setVisibility(View.VISIBLE);
		onlinePay.setVisibility(View.VISIBLE);
		navigator.setVisibility(View.GONE);
	}
	
	/** 
	* @Method: finishBack 
	* @Description: 关闭当前页面
	 */
	public void finishBack(){
		finish();
	}
	
	/** 
	* @Method: sureBack 
	* @Description: cancel passenger order
	 */
	public void sureBack(){
		// A local dialog shadowing the field; it cannot be cancelled or closed by touching
		// outside, so its button is the only way out.
		final AlertDialog alertDialog = new AlertDialog.Builder(GrabOrderSuccessActivity.this).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.text_message_alert);
		window.setGravity(Gravity.CENTER);

		// 顯示內容
		TextView message = (TextView) window.findViewById(R.id.text_message_content);
		message.setText(getResources().getString(R.string.order_order_canceled));
		
		Button cancel = (Button) window.findViewById(R.id.text_message_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alertDialog != null && alertDialog.isShowing()){
					// Resetting the order before closing the screen happens only while the dialog
					// is still showing.
					OrderManager.getInstance().resetOrder();
					alertDialog.dismiss();
					GrabOrderSuccessActivity.this.finish();
				}
			}
		});
	}
	
	public void paySuccess(){
		// Payment done: the success panel replaces both payment buttons.
		paySucessAll.setVisibility(View.VISIBLE);
		cashPay.setVisibility(View.GONE);
		onlinePay.setVisibility(View.GONE);
	}
	/** 
	* @Method: showLogsWindow 
	* @Description: Show Logs infos
	 */
	@SuppressLint("InflateParams") private void showLogsWindow(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("日志信息");
		// The log lines are listed with a null listener, so tapping one does nothing.
		builder.setItems(LogService.getInstance().getAllLogs(), null);
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the field assigned below from builder.show(), so the close button acts on
				// the dialog that is showing.
				if(alertDialog != null && alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}
		});
		alertDialog = builder.show();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/** 
	* @Method: showGetOnDialog 
	* @Description: wait confirm
	 */
	private void showGetOnDialog(){
		// A local dialog separate from the logs dialog field; only its two buttons dismiss it.
		final AlertDialog alertDialog = new AlertDialog.Builder(GrabOrderSuccessActivity.this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();

		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.get_on_pop);
		Button cancel = (Button) window.findViewById(R.id.get_on_cancel);
		Button sure = (Button) window.findViewById(R.id.get_on_sure);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				//开始计费
				OrderManager.getInstance().startFee();
				
			}
		});
		
	}
	public Handler getHandler(){
		return handler;
	}
	
	public  static GrabOrderSuccessActivity getInstance() {
		return instance;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it cannot leave the order screen; every other key gets default
		// handling.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Toasts are enabled while this screen is in front and disabled again in onPause.
		UiManager.getInstance().setToast(true);
		UiManager.getInstance().setCurActivityName(ActName.ORDER);
	}


	@Override
	public void onPause() {
		super.onPause();
		UiManager.getInstance().setToast(false);
	}
	@Override
	protected void onDestroy() {
		// Clears the network-change callback before the activity is torn down.
		VDeviceAPI.unsetNetworkChangedCallback();
		super.onDestroy();
	}

	
}
