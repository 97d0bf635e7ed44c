/*
 * Builds the app's modal pop-ups as AlertDialog windows with custom layouts. There is a notice
 * that closes itself after some seconds, a confirm box whose OK runs one of eight numbered
 * actions, and a two-button prompt that runs Runnables from the caller. Every dialog is
 * non-cancelable, so only its buttons or its timer close it. showTextMsg posts the timed notice to
 * the handler of the current activity, which UiManager reports.
 */
package net.dorlevik.driverlanzou.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.UiManager;

public class Dialog {

	/**
	 * @param text
	 * @param seconds
	 */
	public void showTextMsg(String text, int seconds){
		// A current name other than these two, or null, matches neither branch, and the message is
		// dropped without any notice.
		final ActName name = UiManager.getInstance().getCurActivityName();
		if (ActName.HOMEPAGE == name) {
			HomepageActivity.getInstance().getHandler().post(
					new ShowTextMsg(HomepageActivity.getInstance(), text, seconds));
		}else if (ActName.ORDER == name) {
			GrabOrderSuccessActivity.getInstance().getHandler().post(
					new ShowTextMsg(GrabOrderSuccessActivity.getInstance(), text, seconds));
		}
	}
	
	/**
	 * Carries the arguments onto the activity's handler, so that showTextDialog runs there and not
	 * on the caller's thread.
	 */
	class ShowTextMsg implements Runnable{
		private Context myContext;
		private String myText;
		private int myTime;
		
		public ShowTextMsg(Context context, String text, int seconds) {
			this.myContext = context;
			this.myText = text;
			this.myTime = seconds;
		}
		
		@Override
		public void run() {
			showTextDialog(myContext, myText, myTime);
		}
		
	}
	
	/**
	 * @category 显示提示框，到时自动关闭
	 * @param context
	 * @param text
	 * @param seconds
	 */
	private void showTextDialog(Context context,String text, int seconds){
		
		// The dialog is shown first, and then its window's content is replaced by the custom
		// layout, so the ids looked up below come from that layout.
		final AlertDialog alertDialog =  new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.text_message_alert);
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    
		TextView message_text = (TextView)window.findViewById(R.id.text_message_content);
		message_text.setText(text);
		
		// Each call starts its own Timer; closing by the button or by the timer ends its thread.
		final Timer timer = new Timer();
		Button text_message_cancel = (Button)window.findViewById(R.id.text_message_cancel);
		text_message_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.cancel();
				if(alertDialog!=null && alertDialog.isShowing()){			
					alertDialog.dismiss();
				}
			}
		});
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task stops the Timer's thread once this single run ends.
				// The button and the task can both fire, and the isShowing check keeps the second
				// one from dismissing again.
				timer.cancel();
				if(alertDialog!=null && alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}
		};
		
		// The delay is in milliseconds, so 3 seconds give 3000 ms.
		timer.schedule(task, seconds * 1000);
	};
	
	/**
	 * This variant has no timer, so the notice stays until its button is pressed. That press also
	 * ends the current order through finishOrder(true).
	 */
	private void showTextDialog(Context context,String text){
		final AlertDialog alertDialog =  new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.text_message_alert);
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    
		TextView message_text = (TextView)window.findViewById(R.id.text_message_content);
		message_text.setText(text);
		
		Button text_message_cancel = (Button)window.findViewById(R.id.text_message_cancel);
		text_message_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alertDialog!=null && alertDialog.isShowing()){			
					alertDialog.dismiss();
					OrderManager.getInstance().finishOrder(true);
				}
			}
		});
	}
	
	/**
	 * @category 二次确认弹出窗
	 * @param context
	 * @param text   弹窗提示内容
	 * @param which  确定后执行操作   1:执行上班功能   2:执行下班功能   3:执行司机取消订单功能
	 */
	public void showSureDialog(Context context,String text, final int which){
		// Codes 1 to 3 are described in the doc comment. Code 4 stops billing, 5 deletes the
		// stored driver info and exits, 6 kills the process, 7 opens location settings with this
		// context, and 8 calls finishBack. Any other value only closes the box.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	    alertDialog.setCanceledOnTouchOutside(false);
	    alertDialog.setCancelable(false);
	    alertDialog.show();
	    Window window = alertDialog.getWindow();
	    
	    window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    
	    window.setContentView(R.layout.second_sure_dialog);
	    
	    Button cancel = (Button)window.findViewById(R.id.second_sure_cancel);
	    Button sure = (Button)window.findViewById(R.id.second_sure_sure);
	    TextView tip = (TextView)window.findViewById(R.id.second_sure_text);
	    tip.setText(text);
	    
	    cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	    
	    sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is closed before any action runs, so it is gone even when an action
				// below throws or returns early.
				alertDialog.dismiss();
				
				if(1==which){//执行上班功能;
					UiManager.getInstance().setOnDutyClickable(false);
					try {
						HttpService.getInstance().userOnDuty();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(2==which){//执行下班功能
					try {
						HttpService.getInstance().offDuty();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(3==which){//司机取消订单
					OrderManager.getInstance().driverCancelOrder();
				}else if(4==which){//停止计费，结束本订单
					// When stopFee reports false, the order stays open and a notice with only a
					// button appears on the order screen. Pressing that button finishes the order.
					if(!OrderManager.getInstance().stopFee()){
						showTextDialog(GrabOrderSuccessActivity.getInstance(), SpeechApp.getInstance().getString(R.string.order_fee_no));
						return;
					}
				}else if(5 == which){//退出(清除账户信息)
					// Deletes the stored driver record first, and only then exits through the
					// application object.
					DbManager.getInstance().deleteDriverInfo();
					SpeechApp.getInstance().exit();
				}else if(6 == which){//退出
					android.os.Process.killProcess(android.os.Process.myPid());
				}else if(7 == which){
					turnGPSOn(context);
				}else if(8 == which){
					UiManager.getInstance().finishBack();
				}
			}
		});
	}
	
	/**
	 * @category 升级提示框：layout 中 yesId 执行 yes，noId 执行 no，两者都先关闭提示框
	 */
	public void showUpgradeDialog(Context context, int layout, int yesId, int noId,
			final Runnable yes, final Runnable no) {
		// Both buttons close the box before they run their Runnable. yesId and noId must exist in
		// layout, or findViewById returns null and setting the listener throws.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(layout);
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		window.findViewById(yesId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				yes.run();
			}
		});
		window.findViewById(noId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				no.run();
			}
		});
	}
	
	/**
	 * @category 打开系统GPS设置界面
	 */
	public void turnGPSOn(Context context){
	    // Opens the location-source settings screen, and falls back to the general settings screen
	    // if no activity handles that action; a failure there is ignored. The context must be a
	    // ContextWrapper. The screen is started from its base context, which is not an Activity,
	    // so the new-task flag is needed.
	    Intent mIntent = new Intent();

	    mIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
	    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try{
	      ((ContextWrapper) context).getBaseContext().startActivity(mIntent);
	    } catch (ActivityNotFoundException e){
	      mIntent.setAction("android.settings.SETTINGS");
	      try{
	        ((ContextWrapper) context).getBaseContext().startActivity(mIntent);
	      } catch (Exception e1) {
	    	  
	      }
	    }
	}
	
}
