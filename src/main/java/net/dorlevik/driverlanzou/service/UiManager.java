/*
 * Lets non-UI code drive the app's screens. Most methods post a Runnable to the Handler of an
 * activity's static instance, so the activity method runs on that Handler's thread, not the
 * caller's. Small named Runnable classes carry the arguments across. curActivityName records the
 * screen in front; goOffWork, finishBack, startTimer and the network and location updates read it
 * and drop the request when a different screen is current. The class also owns one reused Toast,
 * which setToast can silence, and one static ProgressDialog shown on the current screen's
 * activity.
 */
package net.dorlevik.driverlanzou.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.activity.LoginActivity;
import net.dorlevik.driverlanzou.activity.PersonalCenterActivity;
import net.dorlevik.driverlanzou.activity.SplashActivity;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.view.Dialog;
import net.dorlevik.driverlanzou.vo.FeeInfo;

/**
 * UI管理器
 * 
 */
public class UiManager {
	private static UiManager instance;
	/**
	 * Starts as SPLASH until setCurActivityName changes it; checks compare it by identity with the
	 * ActName constants.
	 */
	private ActName curActivityName = ActName.SPLASH;
	/**
	 * One toast is reused so a new message replaces the old one; each call sets its own duration.
	 */
	private Toast toast;
	/**
	 * Static and shared; showProgress cancels the previous dialog before creating a new one, so at
	 * most one is held here.
	 */
	private static ProgressDialog progressDialog;
	/** 是否生成toast */
	public boolean isToast = true;

	private UiManager() {
	}

	public static UiManager getInstance() {
		if (instance == null)
			instance = new UiManager();
		return instance;
	}

	/**
	 * The toast is built on the application instance from SpeechApp, so no activity is needed to
	 * show it.
	 */
	public void showToast(String text) {
		if (isToast) {
			if (toast == null) {
				toast = Toast.makeText(SpeechApp.getInstance(), text,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	/**
	 * Shares the same Toast as showToast, so a long message can be replaced mid-display by the
	 * next short one; the duration is set again on every call.
	 */
	public void showLongToast(String text) {
		if (isToast) {
			if (toast == null) {
				toast = Toast.makeText(SpeechApp.getInstance(), text,
						Toast.LENGTH_LONG);
			} else {
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_LONG);
			}
			toast.show();
		}
	}

	public void stopTimeCount() {
		// LoginActivity.getInstance() is read once to find the Handler and again when the Runnable
		// runs, so the call goes to whichever instance is current at that moment.
		LoginActivity.getInstance().getHandler().post(new Runnable() {
			public void run() {
				LoginActivity.getInstance().stopTimeCount();
			}
		});
	}

	/**
	 * Forced and optional upgrade prompts both go to SplashActivity and differ only in the
	 * activity method called; the url is carried unchanged.
	 */
	public void forcedUpgrade(String url) {
		SplashActivity.getInstance().getHandler()
				.post(new ForcedUpgrade(url));
	}

	public void needUpgrade( String url) {
		SplashActivity.getInstance().getHandler()
				.post(new NeedUpgrade(url));
	}
	
	/**
	 * Same as needUpgrade, but for a check started by the user, routed to PersonalCenterActivity.
	 */
	public void manualNeedUpgrade( String url) {
		PersonalCenterActivity.getInstance().getHandler()
				.post(new ManualNeedUpgrade(url));
	}
	

	public void splashALoading() {
		SplashActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				SplashActivity.getInstance().init();
			}
		});
	}

	public void splashAToLoginA() {
		SplashActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				SplashActivity.getInstance().splashAToLoginA();
			}
		});
	}

	public void splashAToHomepageA() {
		SplashActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Same as splashAToHomepageA(false) through the overload below.
				SplashActivity.getInstance().splashAToHomepageA(false);
			}
		});
	}

	/**
	 * isWork is stored in SplashAToHomepageA because the posted Runnable runs later and needs the
	 * value then.
	 */
	public void splashAToHomepageA(boolean isWork) {
		SplashActivity.getInstance().getHandler()
				.post(new SplashAToHomepageA(isWork));
	}

	public void showVCode(String veryCode) {
		LoginActivity.getInstance().getHandler()
				.post(new ShowVerificationCode(veryCode));
	}

	public void loginACTToHomepageACT() {
		LoginActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				LoginActivity.getInstance().loginAToHomepageA();
			}
		});
	}

	/*** 到HomepageACT上班 ***/
	public void goToWork() {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().goToWork();
			}
		});

	}

	/*** 到HomepageACT下班 ***/
	public void goOffWork() {

		// Posts only when HOMEPAGE is current; otherwise the request is dropped, not queued.
		if (ActName.HOMEPAGE == curActivityName)
			HomepageActivity.getInstance().getHandler().post(new Runnable() {
				public void run() {
					HomepageActivity.getInstance().goOffWork();
				}
			});
	}

	public void orderTip(String address) {
		HomepageActivity.getInstance().getHandler().post(new OrderTip(address));
	}

	/** 关闭1号窗口 */
	public void closePopWindow() {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().closePopwindow();
			}
		});
	}

	/** 1号窗口显示抢单中 */
	public void grabingOrder() {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().grabingOrder();
			}
		});
	}

	/**
	 * 抢单成功,关闭1号窗口，打开2号窗口
	 * 
	 * @param d8b01
	 *            订单详细信息
	 */
	public void grabOrderSuccess(D8B01 d8b01) {
		// The order detail travels in GrabOrderSuccess to HomepageActivity.grabOrderSuccess.
		HomepageActivity.getInstance().getHandler()
				.post(new GrabOrderSuccess(d8b01));

	}

	/**
	 * 接单成功，去支付
	 * 
	 * @param d8b01
	 *            订单详细信息
	 * @param feeInfo
	 *            费用信息
	 */
	public void toGrabOrderSuccessAPaying(D8B01 d8b01, FeeInfo feeInfo) {
		// Both this method and toGrabOrderSuccessAGeton carry the order detail and fee info to
		// HomepageActivity and differ only in which activity method runs.
		HomepageActivity.getInstance().getHandler()
				.post(new ToGrabOrderSuccessAPaying(d8b01, feeInfo));
	}

	public void toGrabOrderSuccessAGeton(D8B01 d8b01, FeeInfo feeInfo) {
		HomepageActivity.getInstance().getHandler()
				.post(new ToGrabOrderSuccessAGeton(d8b01, feeInfo));

	}

	public void grabOrderRecovery() {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Runs HomepageActivity.orderAfterGUIChange, the screen update used when an order
				// is recovered.
				HomepageActivity.getInstance().orderAfterGUIChange();
			}
		});
	}

	/**
	 * GrabOrderSuccessActivity中已上客确定
	 */
	public void getOnSure() {
		GrabOrderSuccessActivity.getInstance().getHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						GrabOrderSuccessActivity.getInstance().getOnSure();
					}
				});

	}

	public void updateFees(FeeInfo feeInfo) {
		// The fee snapshot is held in UpdateFees until it runs, then passed unchanged to
		// GrabOrderSuccessActivity.updateFees.
		GrabOrderSuccessActivity.getInstance().getHandler()
				.post(new UpdateFees(feeInfo));
	}

	/**
	 * GrabOrderSuccessActivity中已下客确定
	 */
	public void getOffSure() {
		GrabOrderSuccessActivity.getInstance().getHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						GrabOrderSuccessActivity.getInstance().getOffSure();
					}
				});
	}

	/**
	 * GrabOrderSuccessActivity中支付成功
	 */
	public void paySuccess() {
		GrabOrderSuccessActivity.getInstance().getHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						GrabOrderSuccessActivity.getInstance().paySuccess();
					}
				});
	}

	/**
	 * GrabOrderSuccessActivity中已上客提醒点击返回键
	 */
	public void finishBack() {
		// Posts only while the order screen is current; otherwise nothing happens.
		if (ActName.ORDER == curActivityName)
			GrabOrderSuccessActivity.getInstance().getHandler()
					.post(new Runnable() {
						@Override
						public void run() {
							GrabOrderSuccessActivity.getInstance().finishBack();
						}
					});

	}

	public void sureBack() {
		GrabOrderSuccessActivity.getInstance().getHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						GrabOrderSuccessActivity.getInstance().sureBack();
					}
				});

	}

	/**
	 * The screen is checked twice: here to pick which Handler to post to, and again in
	 * UpdateNetwork.run. If the screen changed before the Runnable ran, the update goes to
	 * whichever screen is current then, or to neither.
	 */
	public void updateNetwork(boolean isNetworkAvailable) {
		if (ActName.HOMEPAGE == curActivityName)
			HomepageActivity.getInstance().getHandler()
					.post(new UpdateNetwork(isNetworkAvailable));
		else if (ActName.ORDER == curActivityName)
			GrabOrderSuccessActivity.getInstance().getHandler()
					.post(new UpdateNetwork(isNetworkAvailable));
	}

	/**
	 * Routes the same way as updateNetwork, with the same second check inside UpdateLocation.run.
	 */
	public void updateLocation(boolean isLocatonAvailable) {
		if (ActName.HOMEPAGE == curActivityName)
			HomepageActivity.getInstance().getHandler()
					.post(new UpdateLocation(isLocatonAvailable));
		else if (ActName.ORDER == curActivityName)
			GrabOrderSuccessActivity.getInstance().getHandler()
					.post(new UpdateLocation(isLocatonAvailable));
	}

	public void startTimer() {
		// Starts the timer only if the homepage is current, whereas stopTimer below posts whatever
		// the screen.
		if (curActivityName == ActName.HOMEPAGE)
			HomepageActivity.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					HomepageActivity.getInstance().startTimer();
				}
			});
	}

	public void stopTimer() {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().stopTimer();
			}
		});
	}

	public void showBusiness() {

	}

	public void showUndoBusiness() {

	}

	/**
	 * today is declared final so the anonymous Runnable can capture it; it is passed on unchanged.
	 */
	public void addTradings(final Integer today) {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().addTradings(today);
			}
		});
	}

	/**
	 * Both clickable setters capture the flag as final and apply it to HomepageActivity on its
	 * Handler.
	 */
	public void setOnDutyClickable(final boolean clickable) {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().setOnDutyClickable(clickable);
			}
		});
	}

	public void setOffDutyClickable(final boolean clickable) {
		HomepageActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				HomepageActivity.getInstance().setOffDutyClickable(clickable);
			}
		});
	}

	/**
	 * This is not posted to a Handler, so the new Dialog is built on the caller's thread; seconds
	 * is passed through unchanged.
	 */
	public void showTextMsg(String msg, int seconds) {
		Dialog dialog = new Dialog();
		dialog.showTextMsg(msg, seconds);
	}

	public ActName getCurActivityName() {
		return curActivityName;
	}

	public void setCurActivityName(ActName curActivityName) {
		this.curActivityName = curActivityName;
	}

	/**
	 * These Runnables are inner classes, not static ones, so UpdateNetwork and UpdateLocation can
	 * read curActivityName at run time.
	 */
	class ShowVerificationCode implements Runnable {
		private String veryCode;

		public ShowVerificationCode(String veryCode) {
			this.veryCode = veryCode;
		}

		@Override
		public void run() {
			LoginActivity.getInstance().setCode(veryCode);
		}
	}

	class SplashAToHomepageA implements Runnable {
		boolean isWork;

		public SplashAToHomepageA(boolean isWork) {
			this.isWork = isWork;
		}

		@Override
		public void run() {
			SplashActivity.getInstance().splashAToHomepageA(isWork);
		}
	}

	class GrabOrderSuccess implements Runnable {
		private D8B01 d8b01;

		public GrabOrderSuccess(D8B01 d8b01) {
			this.d8b01 = d8b01;
		}

		@Override
		public void run() {
			HomepageActivity.getInstance().grabOrderSuccess(d8b01);
		}
	}

	class ToGrabOrderSuccessAGeton implements Runnable {
		private D8B01 d8b01;
		private FeeInfo feeInfo;

		public ToGrabOrderSuccessAGeton(D8B01 d8b01, FeeInfo feeInfo) {
			this.d8b01 = d8b01;
			this.feeInfo = feeInfo;
		}

		@Override
		public void run() {
			HomepageActivity.getInstance().toGrabOrderSuccessAGeton(d8b01,
					feeInfo);
		}
	}

	class ToGrabOrderSuccessAPaying implements Runnable {
		private D8B01 d8b01;
		private FeeInfo feeInfo;

		public ToGrabOrderSuccessAPaying(D8B01 d8b01, FeeInfo feeInfo) {
			this.d8b01 = d8b01;
			this.feeInfo = feeInfo;
		}

		@Override
		public void run() {
			HomepageActivity.getInstance().toGrabOrderSuccessAPaying(d8b01,
					feeInfo);
		}
	}

	class UpdateNetwork implements Runnable {
		private boolean isNetworkAvailable;

		public UpdateNetwork(boolean isNetworkAvailable) {
			this.isNetworkAvailable = isNetworkAvailable;
		}

		@Override
		public void run() {
			// If the current screen is neither HOMEPAGE nor ORDER when this runs, the update is
			// dropped.
			if (ActName.HOMEPAGE == curActivityName)
				HomepageActivity.getInstance().updateNetwork(
						isNetworkAvailable);
			else if (ActName.ORDER == curActivityName)
				GrabOrderSuccessActivity.getInstance().updateNetwork(
						isNetworkAvailable);
		}
	}

	class UpdateLocation implements Runnable {
		private boolean isLocatonAvailable;

		public UpdateLocation(boolean isLocatonAvailable) {
			this.isLocatonAvailable = isLocatonAvailable;
		}

		@Override
		public void run() {
			if (ActName.HOMEPAGE == curActivityName)
				HomepageActivity.getInstance().updateLocation(
						isLocatonAvailable);
			else if (ActName.ORDER == curActivityName)
				GrabOrderSuccessActivity.getInstance().updateLocation(
						isLocatonAvailable);
		}
	}

	class UpdateFees implements Runnable {
		private FeeInfo feeInfo;

		public UpdateFees(FeeInfo feeInfo) {
			this.feeInfo = feeInfo;
		}

		@Override
		public void run() {
			GrabOrderSuccessActivity.getInstance().updateFees(feeInfo);
		}
	}

	class ForcedUpgrade implements Runnable {
		private String url;

		public ForcedUpgrade( String url) {
			this.url = url;
		}
		@Override
		public void run() {
			SplashActivity.getInstance().forcedUpgrade(url);
			
		}
		
	}

	class NeedUpgrade implements Runnable {
		private String url;

		public NeedUpgrade( String url) {
			this.url = url;
		}

		@Override
		public void run() {
			SplashActivity.getInstance().needUpgrade(url);
		}
	}
	
	class ManualNeedUpgrade implements Runnable {
		private String url;

		public ManualNeedUpgrade( String url) {
			this.url = url;
		}

		@Override
		public void run() {
			PersonalCenterActivity.getInstance().needUpgrade(url);
		}
	}

	class OrderTip implements Runnable {
		private String address;

		public OrderTip(String address) {
			this.address = address;
		}

		@Override
		public void run() {
			HomepageActivity.getInstance().orderTip(address);
		}
	}

	/**
	 * When set to false, both showToast and showLongToast do nothing; nothing else checks the
	 * flag.
	 */
	public void setToast(boolean isToast) {
		this.isToast = isToast;
	}

	/**
	 * 显示进度条
	 */
	public void showProgress(String msg) {
		Context context = null;
		// Uses the current screen's activity as the dialog's context. If the name matches none of
		// the four cases, context stays null and no dialog is shown.
		switch (getInstance().getCurActivityName()) {
		case SPLASH:
			context = SplashActivity.getInstance();
			break;

		case LOGIN:
			context = LoginActivity.getInstance();
			break;

		case HOMEPAGE:
			context = HomepageActivity.getInstance();
			break;

		case ORDER:
			context = GrabOrderSuccessActivity.getInstance();
			break;
		}

		if (context != null) {
			// Cancels any earlier dialog first, so only the new one stays in the static field.
			cancelProgress();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			// Touches outside the dialog don't dismiss it; the back key behaviour is left
			// unchanged here.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * 取消进度条
	 */
	public void cancelProgress() {
		// Safe to call when nothing was shown. The reference is dropped after cancel, so the
		// dialog and its screen are not kept.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
