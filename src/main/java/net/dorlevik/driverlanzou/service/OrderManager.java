/*
 * Drives one taxi order at a time through the shared status field: a dispatch offer moves IDLE to
 * QUERYCOMPETE or APPOINTING, the driver's grab moves it to COMPETING, and the server's result
 * moves it to ORDERED. The later states RUNNING, PAYING and FINASH cover billing and payment, and
 * resetOrder returns to IDLE. Server messages, driver actions and this object's own run loop all
 * act on the single instance. Most transitions check the current status first, so calls that
 * arrive out of order are ignored or answered with a 0xB08 message. PayThread polls for payment
 * while the status stays PAYING.
 */
package net.dorlevik.driverlanzou.service;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.listener.TaxiMeterListener;
import net.dorlevik.driverlanzou.socket.bean.D8B00;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.socket.bean.D8B09;
import net.dorlevik.driverlanzou.socket.bean.U0200Pos;
import net.dorlevik.driverlanzou.socket.bean.U0B01;
import net.dorlevik.driverlanzou.socket.bean.U0B07;
import net.dorlevik.driverlanzou.socket.bean.U0B08;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;
import net.dorlevik.driverlanzou.vo.BillingStrategy;
import net.dorlevik.driverlanzou.vo.FeeInfo;
import net.dorlevik.driverlanzou.vo.LocationData;
import net.dorlevik.driverlanzou.vo.OrderInfo;

/**
 * 订单时序管理类
 */
public class OrderManager extends Thread {

	/**
	 * Created lazily in getInstance. The same object holds the order state and, once started, runs
	 * the timeout loop.
	 */
	private static OrderManager instance = null;

	private OrderManager() {
	}

	public static OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
		}
		return instance;
	}

	/**
	 * Volatile because run() and PayThread read it on their own threads while other callers change
	 * it.
	 */
	private volatile OrderStatus status = OrderStatus.IDLE;
	/**
	 * Reset on each transition and compared by run() against that state's timeout, so a transition
	 * that left it stale would expire too early.
	 */
	private Calendar orderTime;// 本次订单开始时间
	/**
	 * Set only by rememberLast and never cleared here, so queryCompete keeps ignoring offers with
	 * that bus id until another id is remembered.
	 */
	private Integer lastOrder = null;// 记录司机上次放弃或取消的订单ID

	private D8B00 orderSummary;// 本次订单概述信息
	private D8B01 orderDetail;// 本次订单详细信息
	private OrderInfo orderInfo;// 缓存的历史订单
	private BillingStrategy strategy;
	private FeeInfo feeInfo;// 本次订单的打表信息
	private U0200Pos emptyForHave;// 空达重判断标志
	private U0200Pos haveForEmpty;// 重达空判断标志
	private boolean payType = false;// 支付方式 false：在线支付 true：现金支付

	/**
	 * Incremented only in paySucc and not reset anywhere in this class.
	 */
	private Integer transactionCount = 0;// 本车当天成交量

	/**
	 * 收到抢单信息 抢单模式
	 */
	public void queryCompete(D8B00 summary) {
		// Three gates: the offer is not the one last given up, the order screen is not already
		// showing, and no order is in progress. Otherwise the offer is dropped without notice.
		if (lastOrder == null || (!summary.getBusId().equals(lastOrder))) {
			if (UiManager.getInstance().getCurActivityName() != ActName.ORDER) {
				if (status == OrderStatus.IDLE) {
					// the time is set before the status, so the watchdog never sees the new
					// status with no or an old time
					orderTime = Calendar.getInstance();
					status = OrderStatus.QUERYCOMPETE;
					orderSummary = summary;
					UiManager.getInstance().orderTip(summary.getAddress());
					TtsManager.getInstance().speak(
							SpeechApp.getInstance().getString(
									R.string.speek_order_come)
									+ summary.getAddress());
				}
			}
		}
	}

	/**
	 * 收到抢单信息 预约模式
	 */
	public void queryAppoint(D8B00 summary) {
		// An appointment may replace a pending grab offer or a finished order: finishOrder(true)
		// clears them and turns the idle lamp on before the new summary is stored. COMPETING,
		// ORDERED, RUNNING and PAYING are left untouched.
		if (status == OrderStatus.IDLE || status == OrderStatus.QUERYCOMPETE
				|| status == OrderStatus.FINASH) {
			finishOrder(true);// 删除数据或者恢复数据，预约订单中产生新订单的处理
			orderTime = Calendar.getInstance();
			status = OrderStatus.APPOINTING;
			orderSummary = summary;
		}
	}

	/**
	 * 加入抢单
	 */
	public void joinCompete() {
		if (status == OrderStatus.QUERYCOMPETE) {
			// Relies on the orderSummary stored by queryCompete.
			U0B01 u0B01 = new U0B01();
			u0B01.setBusId(orderSummary.getBusId());
			u0B01.setCmd(0xB01);
			u0B01.setIsuId(DriverConst.isuId);
			u0B01.setMsgId(Constants.nextMsgId());
			// COMPETING and the grabbing screen come before the grab goes out: a fast win must find
			// COMPETING, or it is cancelled, and a fast loss must restore the screen after it.
			status = OrderStatus.COMPETING;
			// Restarting the clock here makes the COMPETING timeout count from the grab, not from
			// the offer.
			orderTime = Calendar.getInstance();
			UiManager.getInstance().grabingOrder();
			SocketManager.getInstance().sendMsg2DispatchServer(u0B01);
			Log.i("TAG", "驾驶员确认抢标");
		}
	}

	/**
	 * 记录下最近放弃或取消的订单
	 */
	public void rememberLast() {
		// Must run before resetOrder, which nulls orderSummary. With no offer held, this line
		// throws a NullPointerException.
		lastOrder = orderSummary.getBusId();
	}

	/**
	 * 拒绝抢单
	 */
	public void rejectCompete() {
		if (status == OrderStatus.QUERYCOMPETE) {
			resetOrder();
			UiManager.getInstance().grabOrderRecovery();
		}
	}

	/**
	 * 抢单结果处理入口
	 * 
	 * @param detail
	 */
	public void getOrderResult(D8B01 detail) {
		// Results are matched to the held offer by bus id. A null busTp means the grab failed, 0
		// means a grab win and 2 means an accepted appointment. Other busTp values and mismatched
		// ids are ignored.
		if (orderSummary != null && orderSummary.getBusId() != null) {
			if (detail.getBusId().equals(orderSummary.getBusId())) {
				if (detail.getBusTp() == null) {
					failCompete(detail);
				} else if (detail.getBusTp().intValue() == 0) {
					succCompete(detail);
					TtsManager.getInstance().speak(
							SpeechApp.getInstance().getString(
									R.string.speek_order_succ)
									+ detail.genDetailMsg());
				} else if (detail.getBusTp().intValue() == 2) {
					acceptAppoint(detail);
					TtsManager.getInstance().speak(
							SpeechApp.getInstance().getString(
									R.string.speek_appoint_task)
									+ detail.genDetailMsg());
				}
			}
		} else if (detail.getBusTp() != null) {
			// No order in hand (a timeout reset it): succCompete hands the late win back with 0xB08.
			succCompete(detail);
		}
	}

	/**
	 * 抢单成功
	 * 
	 * @param detail
	 */
	public void succCompete(D8B01 detail) {
		Log.i("TAG", "抢单成功");
		Log.i("TAG", detail.getBusId() + "");
		// A win is kept only while COMPETING for the same bus id. In any other case, including a
		// win that arrives after a timeout reset, the order is declined back with reason 2.
		if (status == OrderStatus.COMPETING
				&& detail.getBusId().equals(orderSummary.getBusId())) {
			// The new orderTime marks when the order was won.
			status = OrderStatus.ORDERED;
			orderDetail = detail;
			orderTime = Calendar.getInstance();
			UiManager.getInstance().grabOrderSuccess(orderDetail);
		} else {
			U0B08 u0b08 = new U0B08();
			u0b08.setBusId(detail.getBusId());
			u0b08.setReason(2);
			u0b08.setCmd(0xB08);
			u0b08.setIsuId(DriverConst.isuId);
			u0b08.setMsgId(Constants.nextMsgId());
			SocketManager.getInstance().sendMsg2DispatchServer(u0b08);
		}
	}

	/**
	 * 抢单失败
	 * 
	 * @param detail
	 */
	public void failCompete(D8B01 detail) {
		// A loss while COMPETING gets voice and text feedback. In QUERYCOMPETE the offer is only
		// dropped and the screen restored. Any other state ignores the result.
		if (status == OrderStatus.COMPETING) {
			Log.i("TAG", "抢单失败处理");
			resetOrder();
			UiManager.getInstance().grabOrderRecovery();
			TtsManager.getInstance().speak(
					SpeechApp.getInstance().getString(R.string.speek_order_fail));
			UiManager.getInstance().showTextMsg(SpeechApp.getInstance().getString(R.string.order_order_fail), 10);
		} else if (status == OrderStatus.QUERYCOMPETE) {
			resetOrder();
			UiManager.getInstance().grabOrderRecovery();
		}
	}

	/**
	 * 接受预约
	 * 
	 * @param detail
	 */
	public void acceptAppoint(D8B01 detail) {
		// Mirrors succCompete: the appointment is kept only while APPOINTING, and otherwise it is
		// declined with reason 2.
		if (status == OrderStatus.APPOINTING) {
			status = OrderStatus.ORDERED;
			orderTime = Calendar.getInstance();
			orderDetail = detail;
			UiManager.getInstance().grabOrderSuccess(orderDetail);
		} else {
			U0B08 u0b08 = new U0B08();
			u0b08.setBusId(detail.getBusId());
			u0b08.setReason(2);
			u0b08.setCmd(0xB08);
			u0b08.setIsuId(DriverConst.isuId);
			u0b08.setMsgId(Constants.nextMsgId());
			SocketManager.getInstance().sendMsg2DispatchServer(u0b08);
		}
	}

	/**
	 * 完成订单
	 */
	public void finishOrder(boolean forced) {
		// Setting forced skips the FINASH check. queryAppoint uses that to clear any earlier
		// order.
		if (status == OrderStatus.FINASH || forced) {
			StatusManager.getInstance().setIdleLampOn(true);
			resetOrder();
			UiManager.getInstance().finishBack();
		}
	}

	/**
	 * 完成支付
	 */
	public void paySucc() {
		// Only reachable from PAYING. The status moves to FINASH before anything is sent, so
		// PayThread stops polling on its next check.
		if (status == OrderStatus.PAYING) {
			status = OrderStatus.FINASH;// 驾驶员主动完成
			// 完成交易量量增加1
			transactionCount = transactionCount + 1;
			// 需要推送
			U0B07 u0b07 = new U0B07();
			u0b07.setBusId(orderSummary.getBusId());
			u0b07.setCmd(0xB07);
			u0b07.setIsuId(DriverConst.isuId);
			u0b07.setMsgId(Constants.nextMsgId());

			// Send failures are swallowed so that the payment screen and the trade count are still
			// updated.
			try {
				SocketManager.getInstance().sendMsg2DispatchServer(u0b07);
				SocketManager.getInstance().sendU0B05();
			} catch (Exception e) {
			}
			UiManager.getInstance().paySuccess();
			// 更新界面 交易量量加1
			UiManager.getInstance().addTradings(transactionCount);
		}
	}

	/**
	 * 司机取消订单 重置订单状态
	 */
	public void driverCancelOrder() {
		// The driver can cancel only an order already won. The cancel carries orderDetail's bus id
		// and reason 2.
		if (status == OrderStatus.ORDERED) {
			U0B08 u0b08 = new U0B08();
			u0b08.setCmd(0xB08);
			u0b08.setIsuId(DriverConst.isuId);
			u0b08.setMsgId(Constants.nextMsgId());
			u0b08.setBusId(orderDetail.getBusId());
			u0b08.setReason(2);
			SocketManager.getInstance().sendMsg2DispatchServer(u0b08);
			Log.i("TAG", "发送u0b08  司机取消");
			resetOrder();
			UiManager.getInstance().finishBack();
		}
	}

	/**
	 * 用户取消订单 重置订单状态
	 */
	public void userCancelOrder(D8B09 d8b09) {
		// A user cancel that arrives when no order is active any more is ignored.
		if (orderSummary != null && d8b09.getBusId().equals(orderSummary.getBusId())) {
			resetOrder();
			TtsManager.getInstance().speak(
					SpeechApp.getInstance().getString(
							R.string.speek_order_canceled));
			UiManager.getInstance().sureBack();
		}
	}

	/**
	 * 完成、取消、抢不到几种完全结束的状态
	 */
	public void resetOrder() {
		// Clears only the status, the three order objects and any ongoing speech. orderTime,
		// strategy, feeInfo, the position flags and payType keep their values.
		status = OrderStatus.IDLE;
		orderSummary = null;
		orderDetail = null;
		orderInfo = null;
		TtsManager.getInstance().stopSpeaking();
	}

	// //////////////////////////订单执行
	/**
	 * 开始计费
	 */
	public void startFee() {
		// Only asks the server over HTTP to execute the order; the status is not changed here.
		// Outside ORDERED the screen is sent back instead.
		if (status == OrderStatus.ORDERED) {
			try {
				HttpService.getInstance().getExecuteOrder(
						orderSummary.getBusId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UiManager.getInstance().finishBack();
		}
	}

	/**
	 * 停止计费进入支付
	 */
	public boolean stopFee() {
		// Stops the meter, switches to PAYING and records the drop-off position in haveForEmpty.
		// It returns true only when the meter yields fee info and a PayThread has started. The
		// status stays PAYING even when false is returned.
		if (status == OrderStatus.RUNNING) {
			TaxiMeterService.getInstance().stopBilling();
			status = OrderStatus.PAYING;
			LocationData locationData = LocationManager.getInstance()
					.getGpslocationdata();
			DbManager.getInstance().saveOffCarLocation();
			haveForEmpty = new U0200Pos();
			haveForEmpty.setState0(LocationManager.getInstance().isLocated() ? 1
					: 0);
			haveForEmpty
					.setState4(OrderManager.getInstance().getStatus() == OrderStatus.ORDERED ? 1
							: 0); // 重有车
			haveForEmpty.setState8(1); // 表在计费
			haveForEmpty.setState9(StatusManager.getInstance().getIdleLampOn() ? 0
					: 1); // 把灯状态转为普通状态
			haveForEmpty.setLatitude(locationData.getLatitude());
			haveForEmpty.setLongitude(locationData.getLongitude());
			haveForEmpty.setSpeed(locationData.getSpeed());
			haveForEmpty.setDirection((int) locationData.getHead());
			// Date reads getGpstime as milliseconds since the epoch.
			haveForEmpty.setTime(new Date(locationData.getGpstime()));
			UiManager.getInstance().getOffSure();
			if (TaxiMeterService.getInstance().genFeeInfo() != null) {
				PayThread payThread = new PayThread();
				payThread.start();
				return true;
			}
		}
		return false;
	}

	/**
	 * 现金支付
	 */
	public void payCash() {
		if (status == OrderStatus.PAYING) {
			// Cash is reported with argument 0 here; payOnline reports with 1.
			payType = true;
			try {
				HttpService.getInstance().feeReportStop(0);
				Log.i("FEEREPORT", "现金支付");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在线支付
	 */
	public void payOnline() {
		if (status == OrderStatus.PAYING) {
			payType = false;
			try {
				HttpService.getInstance().feeReportStop(1);
				Log.i("FEEREPORT", "在线支付");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 订单恢复
	 */
	public void recovery() {
		// With no cached order, or with an order status other than 8, 20 or 24, the GPS settings
		// screen opens instead.
		if (orderInfo == null) {
			HomepageActivity.getInstance().openGPSSettings();
		} else {
			switch (orderInfo.getOrderStatus()) {
			case 8:
			case 20:
			case 24:
				// A meter reading left from before is kept in feeInfo, and the meter is reset so
				// the recovered trip can resume from that reading.
				if (TaxiMeterService.getInstance().genFeeInfo() != null) {
					feeInfo = TaxiMeterService.getInstance().genFeeInfo();
					TaxiMeterService.getInstance().reset();
				}

				// Summary and detail are rebuilt from the cached order, so later bus id checks in
				// getOrderResult, userCancelOrder and paySucc match it.
				orderSummary = new D8B00();
				orderSummary.setBusId(orderInfo.getOrderId());
				orderSummary.setBusTp(orderInfo.getOrderType());
				orderSummary.setNeedTime(new Date(orderInfo.getOrderTime()));
				orderSummary.setAddress(orderInfo.getSimpleMsg());

				orderDetail = new D8B01();
				orderDetail.setBusId(orderInfo.getOrderId());
				orderDetail.setBusTp(orderInfo.getOrderType());
				orderDetail.setNeedTime(new Date(orderInfo.getOrderTime()));
				orderDetail.setUserLatitude(orderInfo.getOrderLat());
				orderDetail.setUserLongitude(orderInfo.getOrderLon());
				orderDetail.setBournLatitude(orderInfo.getDestLat());
				orderDetail.setBournLongitude(orderInfo.getDestLon());
				orderDetail.setCost(orderInfo.getServiceCost());
				orderDetail.setPhone(orderInfo.getOrderTel());
				orderDetail.setUserName(orderInfo.getCustomerName());
				orderDetail.setStartAddress(orderInfo.getPickupPlace());
				orderDetail.setEndAddress(orderInfo.getDestPlace());

				orderTime = Calendar.getInstance();
				switch (orderInfo.getOrderStatus()) {
				case 8:// 有任务但未出发
					StatusManager.getInstance().setIdleLampOn(true);
					status = OrderStatus.ORDERED;
					UiManager.getInstance().grabOrderSuccess(orderDetail);
					break;
				case 20:// 正在行程中
					StatusManager.getInstance().setIdleLampOn(false);
					status = OrderStatus.RUNNING;
					UiManager.getInstance().toGrabOrderSuccessAGeton(
							orderDetail, feeInfo);
					// With saved fee info the meter resumes from it. Otherwise billing starts
					// again, and its first real billing callback reports the start over HTTP and
					// launches a FeeThread.
					if (feeInfo != null) {
						TaxiMeterService.getInstance().recovery(strategy,
								feeInfo, false);
					} else {
						TaxiMeterService.getInstance().startBilling(strategy,
								new TaxiMeterListener() {
									public void onRealBilling() {
										try {
											HttpService.getInstance()
													.feeReportStart();
										} catch (Exception e) {
											e.printStackTrace();
										}
										FeeThread feeThread = new FeeThread();
										feeThread.start();
									}
								});
					}
					break;
				case 24:
					StatusManager.getInstance().setIdleLampOn(false);
					status = OrderStatus.PAYING;
					UiManager.getInstance().toGrabOrderSuccessAPaying(
							orderDetail, feeInfo);
					// The meter is restored with the flag true, then PayThread polls for payment
					// just as it does after stopFee.
					TaxiMeterService.getInstance().recovery(strategy, feeInfo,
							true);
					PayThread payThread = new PayThread();
					payThread.start();
					break;
				}

				break;
			default:
				HomepageActivity.getInstance().openGPSSettings();
				break;
			}
		}
	}

	/**
	 * Checks once a second. The offer and appointment timeouts are in seconds and the grab timeout
	 * is in minutes. For example, with a 30-second compete timeout, an offer stamped at 10:00:00
	 * is rejected on the first tick after 10:00:30.
	 */
	public void run() {
		try {
			while (true) {
				Calendar now = Calendar.getInstance();
				if (status == OrderStatus.QUERYCOMPETE) {
					now.add(Calendar.SECOND, Constants.COMPETE_TIMEOUT * -1);
					if (orderTime.before(now)) {
						// Only this timeout restores the screen; the APPOINTING and COMPETING
						// timeouts reset the state without notice.
						rejectCompete();
					}
				}
				if (status == OrderStatus.APPOINTING) {
					now.add(Calendar.SECOND, Constants.APPOINT_TIMEOUT * -1);
					if (orderTime.before(now)) {
						resetOrder();
					}
				}
				if (status == OrderStatus.COMPETING) {
					now.add(Calendar.MINUTE, Constants.COMPETING_TIMEOUT * -1);
					if (orderTime.before(now)) {
						resetOrder();
					}
				}
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchIdleLampForcely(boolean idleLampOn) {
		StatusManager.getInstance().setIdleLampOn(idleLampOn);
	}

	public OrderStatus getStatus() {
		return status;
	}

	/**
	 * Changes the status without touching orderTime or the order data.
	 */
	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public Calendar getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Calendar orderTime) {
		this.orderTime = orderTime;
	}

	public D8B00 getOrderSummary() {
		return orderSummary;
	}

	public D8B01 getOrderDetail() {
		return orderDetail;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public BillingStrategy getStrategy() {
		return strategy;
	}

	public void setStrategy(BillingStrategy strategy) {
		this.strategy = strategy;
	}

	public FeeInfo getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(FeeInfo feeInfo) {
		this.feeInfo = feeInfo;
	}

	public U0200Pos getEmptyForHave() {
		return emptyForHave;
	}

	public void setEmptyForHave(U0200Pos emptyForHave) {
		this.emptyForHave = emptyForHave;
	}

	public U0200Pos getHaveForEmpty() {
		return haveForEmpty;
	}

	public void setHaveForEmpty(U0200Pos haveForEmpty) {
		this.haveForEmpty = haveForEmpty;
	}

	/**
	 * true means cash and false means online, as set by payCash and payOnline.
	 */
	public boolean isPayType() {
		return payType;
	}

	public void setPayType(boolean payType) {
		this.payType = payType;
	}

	public Integer getTransactionCount() {
		return transactionCount;
	}

	public void setTransactionCount(Integer transactionCount) {
		this.transactionCount = transactionCount;
	}

}
