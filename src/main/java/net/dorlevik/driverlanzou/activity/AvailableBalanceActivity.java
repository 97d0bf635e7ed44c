/*
 * Loads the page at H5Manager's getDriverWithdrawAmountUrl into an embedded WebView, with
 * JavaScript on and caching off, and shows a progress bar while each page loads. Links clicked in
 * the page open in the same WebView rather than leaving the activity. On each resume the screen
 * records its name in UiManager.
 */
package net.dorlevik.driverlanzou.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.service.H5Manager;
import net.dorlevik.driverlanzou.service.UiManager;

@SuppressLint("SetJavaScriptEnabled")
public class AvailableBalanceActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.available_balance_name)
	private TextView titleName;
	@ViewInject(R.id.available_balance_webview)
	private WebView webView;
	@ViewInject(R.id.available_balance_progressBar)
	private ProgressBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_balance);
		// The injected fields only exist after setContentView and this call, and init uses webView
		// and bar, so these three steps must keep this order.
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		initWebView();
	}
	
	private void initWebView(){
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again if it was hidden, so a
				// new load after a finished one brings it back. Example: 100 hides it, then a new
				// page at 10 makes it visible with progress 10.
				if (newProgress == 100) {
					bar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new BalanceWebViewClient());
		webView.setDrawingCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of using stored copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(H5Manager.getInstance().getDriverWithdrawAmountUrl());
		Log.i("URL", H5Manager.getInstance().getShowOrderUrl());
	}

	@Override
	public void onClick(View v) {
		// Only the close id is handled; a click on any other view does nothing.
		switch(v.getId()){
		case R.id.available_balance_close:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.AVAILABLEBALANCE);
	}
	
	
	class BalanceWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing the URL to another app.
			AvailableBalanceActivity.this.webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
