/*
 * Shows the start and end of a planned route, read from the launching Intent, with one back button
 * that closes the screen. The start line appears only when a route node is found in the extras.
 * The end line always appears, built from the address and coordinate extras. On each resume the
 * screen registers itself with UiManager as the navigation screen.
 */
package net.dorlevik.driverlanzou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.service.UiManager;

/**
 * Guide screen for the route planned by NavigationService. GrabOrderSuccessActivity starts it
 * with the route's start node and the destination ("longitude", "latitude", "endAddress").
 */
public class BNGuideActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView start;
	private TextView end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		SpeechApp.getInstance().addActivity(this);
		init();
	}

	private void init() {
		back = (Button) findViewById(R.id.navigation_back);
		start = (TextView) findViewById(R.id.navigation_start);
		end = (TextView) findViewById(R.id.navigation_end);
		back.setOnClickListener(this);

		Intent intent = getIntent();
		BNRoutePlanNode node = null;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The key constant belongs to GrabOrderSuccessActivity, so both sides use the same
			// key. A missing key leaves node null, and the start label then keeps its layout text.
			node = (BNRoutePlanNode) bundle.getSerializable(GrabOrderSuccessActivity.ROUTE_PLAN_NODE);
		}
		if (node != null) {
			start.setText(getString(R.string.screens_navigation_start) + node.getName()
					+ " (" + node.getLongitude() + ", " + node.getLatitude() + ")");
		}

		String endAddress = intent.getStringExtra("endAddress");
		// Missing coordinates default to 0. An Intent with no destination therefore shows an empty
		// address and "(0.0, 0.0)" instead of failing.
		double longitude = intent.getDoubleExtra("longitude", 0);
		double latitude = intent.getDoubleExtra("latitude", 0);
		end.setText(getString(R.string.screens_navigation_end) + (endAddress == null ? "" : endAddress)
				+ " (" + longitude + ", " + latitude + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回订单页
		case R.id.navigation_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on create, so returning from another screen restores
		// this name as the current one.
		UiManager.getInstance().setCurActivityName(ActName.NAVI);
	}
}
