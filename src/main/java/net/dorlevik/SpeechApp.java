package net.dorlevik;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a static handle to the application and a list of activities registered through
 * addActivity, so exit can finish them all before ending the process.
 */
public class SpeechApp extends Application {
	public static SpeechApp instance;
	private List<Activity> mList = new LinkedList<Activity>();
	@Override
	public void onCreate() {
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		SDKInitializer.initialize(this);
		instance = this;
		super.onCreate();
	}

	public static SpeechApp getInstance() {
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the process ends even if finishing an activity throws.
			System.exit(0);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
