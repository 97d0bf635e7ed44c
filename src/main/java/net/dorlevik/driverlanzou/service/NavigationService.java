/*
 * Prepares the Baidu navigation SDK and starts guidance between two coordinates. initNavigation
 * keeps the caller's context, makes sure a working folder exists on mounted external storage, and
 * only then starts the SDK's asynchronous initialisation, whose success callback applies the
 * navigation settings. startNavigation later reuses that stored context as an Activity to plan a
 * two-node route. A route-plan listener then either hands the start node to the order screen or
 * shows a failure toast, cancelling UiManager's progress display in both cases.
 */
package net.dorlevik.driverlanzou.service;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;

/**
 * 描述：导航服务类
 */
public class NavigationService {
	
	private static NavigationService instance;
	
	/**
	 * Set by initNavigation and cast to Activity both for SDK init and for launching the
	 * navigator, so it must be an Activity and initNavigation must run before startNavigation.
	 */
	private Context context;
	/**
	 * External storage root filled by initDirs; it stays null when storage is not mounted, and the
	 * SDK is then not initialised.
	 */
	private String mSDCardPath = null;
    private static final String APP_FOLDER_NAME = "BNSDK";
	
	private NavigationService() {
		
	}
	
	public static NavigationService getInstance() {
		if(instance == null) {
			instance = new NavigationService();
		}
		return instance;
	}
	
	public void initNavigation(Context context, Handler callback) {
		this.context = context;
		// When the working folder cannot be prepared, SDK init is skipped and the callback Handler
		// is never passed on.
		if(initDirs()) {
            initNavi(callback);
        }
	}
	
	private boolean initDirs() {
		boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return result;
        }
        // mkdir creates only this last directory, which is enough because its parent is the
        // storage root just found.
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                // mkdir returns false on failure instead of throwing: that is a failure too.
                if (!f.mkdir()) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        result = true;
        return result;
	}
	
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
    
    private void initNavi(Handler callback) {    
        BaiduNaviManager.getInstance().init((Activity)context, mSDCardPath, APP_FOLDER_NAME, 
        		new BaiduNaviManager.NaviInitListener() {
            
					@Override
					public void onAuthResult(int status, String msg) {
                        ((Activity)context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
							}
                            
                        });
					}
					
					@Override
					public void initSuccess() {
                        // Settings are applied only after the SDK reports successful
                        // initialisation.
                        initSetting();
					}
					
					@Override
					public void initStart() {
					}
					
					@Override
					public void initFailed() {
					}
				}, null, callback, null);                              
	}
	
	private void initSetting() {        
        BNaviSettingManager.setDayNightMode(2); 
        BNaviSettingManager
            .setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager
            .setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }
	
	public void startNavigation(double curLon, double curLat, String curAdress, double desLon, double desLat, String desAdress) {
        // Both points are given as BD09LL, so callers must supply longitude and latitude in that
        // coordinate system.
        BNRoutePlanNode sNode = new BNRoutePlanNode(curLon, curLat, curAdress, null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(desLon, desLat, desAdress, null, BNRoutePlanNode.CoordinateType.BD09LL);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The listener keeps the start node so it can pass it on when the SDK is ready to open
            // guidance.
            BaiduNaviManager.getInstance().launchNavigator((Activity)context, list, 1, true,
            	new DemoRoutePlanListener(sNode));
        } else {
        	UiManager.getInstance().cancelProgress();
            String tipStr = SpeechApp.getInstance().getString(R.string.order_routeplan_fail);
            UiManager.getInstance().showToast(tipStr);
        }
    }
	
	private class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			UiManager.getInstance().cancelProgress();
			// Hands the start node planned in startNavigation to GrabOrderSuccessActivity's
			// jumpToNavigation.
			GrabOrderSuccessActivity.getInstance().jumpToNavigation(mBNRoutePlanNode);
		}

		@Override
		public void onRoutePlanFailed() {
			UiManager.getInstance().cancelProgress();
            String tipStr = SpeechApp.getInstance().getString(R.string.order_routeplan_fail);
            UiManager.getInstance().showToast(tipStr);
		}
	}

}
