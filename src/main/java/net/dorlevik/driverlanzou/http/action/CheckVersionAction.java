package net.dorlevik.driverlanzou.http.action;

import com.google.gson.Gson;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.http.bean.response.CheckVersionResponse;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.utils.FunUtils;

/**
 * Handles the reply to CheckVersion.do and acts on whichever screen is current. On the personal
 * page it offers a manual upgrade when a newer version exists, and otherwise shows an up-to-date
 * tip. On the splash page it forces an upgrade when the build is below the minimum, offers one
 * when the build is below the current version, and otherwise continues splash loading. A failed
 * request shows a tip and, on the splash page, also continues loading.
 */
public class CheckVersionAction extends HttpAction<CheckVersionResponse> {

    @Override
    public void onFail(Exception cause) {
        String tipStr = SpeechApp.getInstance().getString(R.string.tip_check_version_fail);
        UiManager.getInstance().showToast(tipStr);
        if (UiManager.getInstance().getCurActivityName() != ActName.PERSONAL ) {
            if (UiManager.getInstance().getCurActivityName() == ActName.SPLASH) {
                UiManager.getInstance().splashALoading();
            }
        }
    }

    @Override
    public void onSucc(CheckVersionResponse checkVersion) {

        // A non-zero errCode skips both checks and falls through to the splash handling at the
        // end.
        if( checkVersion.getErrCode() == 0 ) {
            int version = FunUtils.getVersionCode( SpeechApp.getInstance() );
            if (UiManager.getInstance().getCurActivityName() == ActName.PERSONAL ) {
                // For example, with local code 5 a curVersion of 6 opens the manual upgrade
                // prompt, while a curVersion of 5 shows only the tip.
                if( checkVersion.getCurVersion() > version ) {
                    UiManager.getInstance().manualNeedUpgrade(checkVersion.getUrl());
                    return;
                } else {
                    UiManager.getInstance().showToast(SpeechApp.getInstance().getString(R.string.manual_update_tip));
                }
            } else if( UiManager.getInstance().getCurActivityName() == ActName.SPLASH ) {
                // Checked before curVersion so that a build below the minimum is forced, not
                // merely offered. For example, min 4, cur 6 and local 3 lead to forcedUpgrade.
                if( checkVersion.getMinVersion().intValue() > version ) {
                    UiManager.getInstance().forcedUpgrade(checkVersion.getUrl());
                    return;
                } else if( checkVersion.getCurVersion() > version ) {
                    UiManager.getInstance().needUpgrade(checkVersion.getUrl());
                    return;
                }
            }
        }

        // Reached on a server error or when the splash build is up to date. The returns above keep
        // splash loading from starting while an upgrade prompt is shown.
        if( UiManager.getInstance().getCurActivityName() == ActName.SPLASH ) {
            UiManager.getInstance().splashALoading();
        }
    }

    @Override
    public CheckVersionResponse decode(String json) {
        return new Gson().fromJson(json, CheckVersionResponse.class);
    }

    @Override
    public String getUrl() {
        return "CheckVersion.do";
    }

}
