/*
 * Base for activities that checks DriverConst.mobile when created and on every resume; if it is
 * null, the app starts SplashActivity in a new, cleared task and then kills its own process.
 */
package net.dorlevik.driverlanzou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import net.dorlevik.driverlanzou.common.DriverConst;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DriverConst.mobile == null) {
			reStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DriverConst.mobile == null) {
			reStart();
		}
	}

	private void reStart() {
		Log.e("TAG", "reStart");
		Intent intent = new Intent(this, SplashActivity.class);
		// CLEAR_TASK with NEW_TASK drops the existing back stack so the splash screen starts
		// alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
