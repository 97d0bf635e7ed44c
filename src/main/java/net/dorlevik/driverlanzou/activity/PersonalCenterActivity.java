/*
 * Personal center screen. It opens the available-balance page, starts a version check, asks for
 * confirmation before exit, or closes itself. The static instance and the Handler made in init()
 * are public so code elsewhere can reach this screen, for example to call needUpgrade with a
 * download URL once a check answers. onResume marks the screen as current and turns toasts on so
 * the check's result can be shown.
 */
package net.dorlevik.driverlanzou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.view.Dialog;

/**
 * Personal center: available balance page, manual update check, exit, back.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in init() on every create and never cleared here. getInstance() therefore returns the
	 * most recently created screen, which may already be finished, or null before any has been
	 * created.
	 */
	private static PersonalCenterActivity instance;
	/**
	 * Created on the main thread, so anything posted to it runs on the UI thread.
	 */
	private Handler handler;
	private Button back;
	private Button availableBalance;
	private Button update;
	private Button exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_infomation);
		SpeechApp.getInstance().addActivity(this);
		init();
	}

	private void init() {
		instance = this;
		handler = new Handler();

		back = (Button) findViewById(R.id.personnal_center_back);
		availableBalance = (Button) findViewById(R.id.personal_avilable_balance_all);
		update = (Button) findViewById(R.id.personal_update_all);
		exit = (Button) findViewById(R.id.personal_exit);

		back.setOnClickListener(this);
		availableBalance.setOnClickListener(this);
		update.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	public static PersonalCenterActivity getInstance() {
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personnal_center_back:
			finish();
			break;
		// 可用余额
		case R.id.personal_avilable_balance_all:
			startActivity(new Intent(this, AvailableBalanceActivity.class));
			break;
		// 检查更新: CheckVersionAction answers through the PERSONAL branch
		case R.id.personal_update_all:
			try {
				// No result comes back from this call. Any exception is only printed, so the tap
				// then has no visible effect.
				HttpService.getInstance().checkVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 退出(清除账户信息)
		case R.id.personal_exit:
			// Exit happens only after the driver confirms in the dialog. The integer argument is
			// passed through and interpreted by Dialog.
			new Dialog().showSureDialog(this, getString(R.string.personal_exit_sure), 5);
			break;
		default:
			break;
		}
	}

	/** 有新版本：下载或取消 */
	public void needUpgrade(final String url) {
		// The confirm action opens the URL with whatever app handles ACTION_VIEW. If none can open
		// it, the exception is caught and printed. The cancel action does nothing, so dismissing
		// leaves the driver on this screen.
		new Dialog().showUpgradeDialog(this, R.layout.update_tip_dialog, R.id.update_tip_yes,
				R.id.update_tip_no, new Runnable() {
					public void run() {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Runnable() {
					public void run() {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.PERSONAL);
		// 首页暂停时关闭了提示，检查更新的结果要显示
		UiManager.getInstance().setToast(true);
	}
}
