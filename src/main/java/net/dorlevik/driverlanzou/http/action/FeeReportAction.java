package net.dorlevik.driverlanzou.http.action;

import android.util.Log;

import com.google.gson.Gson;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.http.bean.response.FeeResult;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.service.UiManager;

/**
 * Handles the reply to FeeReport.do. A failure closes the progress indicator and shows a
 * fee-report-failed tip, and a success only logs the sync when errCode is 0.
 */
public class FeeReportAction extends HttpAction<FeeResult>{
	@Override
	public void onFail(Exception cause) {
		UiManager.getInstance().cancelProgress();
        String tipStr = SpeechApp.getInstance().getString(R.string.tip_fee_report_fail);
        UiManager.getInstance().showToast(tipStr);
	}

	@Override
	public void onSucc(FeeResult feeResult) {
		// Other error codes cause no UI change here.
		if(feeResult.getErrCode()==0){
            Log.i("FEERESULT","计费同步成功");
		}
	}

	@Override
	public FeeResult decode(String json) {
		return new Gson().fromJson(json, FeeResult.class);
	}

	@Override
	public String getUrl() {
		return "FeeReport.do";
	}

}
