package net.dorlevik;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a static handle to the application and a list of activities registered through
 * addActivity, so exit can finish them all before ending the process. The list holds them weakly,
 * so a destroyed activity can still be collected.
 */
public class SpeechApp extends Application {
	public static SpeechApp instance;
	private List<WeakReference<Activity>> mList = new LinkedList<WeakReference<Activity>>();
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
		mList.add(new WeakReference<Activity>(activity));
	}

	public void exit() {
		try {
			for (WeakReference<Activity> reference : mList) {
				Activity activity = reference.get();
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
