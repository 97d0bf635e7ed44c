// Stand-in for the Baidu navigation SDK's BNaviSettingManager: guide settings (day/night mode,
// road condition bar, voice mode, power saving, real road condition), kept as given.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    /**
     * Written but never read here, unlike the SDK.
     */
    private static int dayNightMode;
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int powerSaveMode;
    private static int realRoadCondition;

    private BNaviSettingManager() {
    }

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }
}
