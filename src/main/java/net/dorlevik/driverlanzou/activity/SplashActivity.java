package net.dorlevik.driverlanzou.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.LocationThread;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.TtsManager;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;
import net.dorlevik.driverlanzou.view.Dialog;

/**
 * Launcher. Checks the version, then runs the one-time start-up and moves on to Login or the
 * homepage. UiManager and CheckVersionAction drive it through its handler.
 */
public class SplashActivity extends Activity {

	private static SplashActivity instance;
	/**
	 * The application in which init() has run: set once per process. HomepageActivity relaunches
	 * the launcher on every create; such a launch only closes itself, so the start-up never runs
	 * twice. Keyed by the application so a host that makes a new application (a test) starts anew.
	 */
	private static Application startedIn;
	private Handler handler;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is checked before setContentView. A repeat launch shows nothing, and instance and
		// handler keep pointing at the first splash.
		if (isStarted()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		// These are set before the version request because the answer reaches this screen through
		// getInstance and getHandler.
		instance = this;
		handler = new Handler();

		version = (TextView) findViewById(R.id.tv_version);
		version.setText(getString(R.string.screens_splash_version) + getVersionName());

		// CheckVersionAction routes its answer by the current screen.
		UiManager.getInstance().setCurActivityName(ActName.SPLASH);
		try {
			HttpService.getInstance().checkVersion();
		} catch (Exception e) {
			e.printStackTrace();
			// Without a version answer, start-up runs at once so the app still moves on.
			init();
		}
	}

	private String getVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// versionName can be null. The empty string keeps the label from showing "null".
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	private boolean isStarted() {
		// This is an identity check: only the exact application that ran init() counts as started.
		return startedIn != null && startedIn == getApplication();
	}

	public static SplashActivity getInstance() {
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Start-up: database (loads the stored driver), speech, socket connector (starts location),
	 * order watchdog, location reports, then login from the stored driver.
	 */
	public void init() {
		if (isStarted()) {
			return;
		}
		// This is marked first, so a repeated call, such as the one from needUpgrade's cancel,
		// returns at once. A step that throws still leaves it marked.
		startedIn = getApplication();
		// The database goes first because autoLogin below logs in with the driver it loads.
		DbManager.getInstance().init(getApplicationContext());
		TtsManager.getInstance().init(getApplicationContext());
		SocketManager.getInstance().startUp();
		// OrderManager is the watchdog thread itself, a singleton: start it only once.
		if (OrderManager.getInstance().getState() == Thread.State.NEW) {
			OrderManager.getInstance().start();
		}
		// A new thread is made on each call. The guard above keeps it to one per application.
		new LocationThread().start();
		try {
			HttpService.getInstance().autoLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void splashAToLoginA() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	public void splashAToHomepageA(boolean isWork) {
		Intent intent = new Intent(this, HomepageActivity.class);
		// HomepageActivity receives the duty state under the "work" extra.
		intent.putExtra("work", isWork);
		startActivity(intent);
		finish();
	}

	/** 强制升级：下载或退出 */
	public void forcedUpgrade(final String url) {
		new Dialog().showUpgradeDialog(this, R.layout.update_force_dialog, R.id.update_force_yes,
				R.id.update_force_no, new Runnable() {
					public void run() {
						download(url);
					}
				}, new Runnable() {
					public void run() {
						// Declining a forced upgrade leaves without start-up, so the next launch
						// checks the version again.
						finish();
						SpeechApp.getInstance().exit();
					}
				});
	}

	/** 可选升级：下载或继续加载 */
	public void needUpgrade(final String url) {
		new Dialog().showUpgradeDialog(this, R.layout.update_tip_dialog, R.id.update_tip_yes,
				R.id.update_tip_no, new Runnable() {
					public void run() {
						download(url);
					}
				}, new Runnable() {
					public void run() {
						// Declining an optional upgrade continues with the normal start-up.
						init();
					}
				});
	}

	/**
	 * Opens the download in a browser and closes the splash. Start-up has not run, so the next
	 * launch checks the version again.
	 */
	private void download(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
