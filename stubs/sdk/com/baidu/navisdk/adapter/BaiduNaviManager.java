// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init reports success through
// NaviInitListener; launchNavigator "plans" a route of two or more valid nodes and calls
// RoutePlanListener.onJumpToNavigator on the main looper, else onRoutePlanFailed. There is no
// engine: the caller's guide screen shows the route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    /** Voice output the engine could hand to the app; unused here (callers pass null). */
    public interface TTSPlayer {
        int playText(String text);
    }

    /** Listener of the engine's voice state; unused here (callers pass null). */
    public interface TTSStateListener {
        void onStateChanged(int state);
    }

    private static BaiduNaviManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private BaiduNaviManager() {
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    /**
     * Prepares the engine with its data folder (sdcardRootPath/appFolderName) and reports to the
     * listener: initStart, onAuthResult(0), initSuccess. ttsHandler receives nothing here.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            NaviInitListener listener, TTSPlayer ttsPlayer, Handler ttsHandler,
            TTSStateListener ttsStateListener) {
        // Always succeeds here and never calls initFailed, unlike the SDK, whose authorization can
        // fail.
        if (listener != null) {
            listener.initStart();
            listener.onAuthResult(0, "success");
            listener.initSuccess();
        }
    }

    /**
     * Plans a route through the nodes (two or more, with valid coordinates). The result comes on
     * the main looper: onJumpToNavigator when planned, else onRoutePlanFailed. Returns whether
     * planning started.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
            boolean isGPSNav, RoutePlanListener listener) {
        // preference and isGPSNav are ignored here; the SDK plans the route with them.
        final boolean ok = isRoutable(nodes);
        if (listener != null) {
            main.post(() -> {
                if (ok) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            });
        }
        return ok;
    }

    private static boolean isRoutable(List<BNRoutePlanNode> nodes) {
        if (nodes == null || nodes.size() < 2) {
            return false;
        }
        for (BNRoutePlanNode n : nodes) {
            if (n == null || Double.isNaN(n.getLatitude()) || Double.isNaN(n.getLongitude())
                    || Math.abs(n.getLatitude()) > 90 || Math.abs(n.getLongitude()) > 180) {
                return false;
            }
        }
        return true;
    }
}
