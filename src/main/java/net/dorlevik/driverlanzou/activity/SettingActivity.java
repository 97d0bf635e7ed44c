/*
 * Lets the driver choose a voice speed from 0 to 100 on a seek bar and stores it as text in a
 * private preferences file. init() loads the stored value into the bar and the label, then
 * attaches a listener that saves and redisplays every change at once, so there is no save button.
 * Back closes the screen, and onResume registers it with UiManager as the settings screen.
 */
package net.dorlevik.driverlanzou.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.service.UiManager;

/**
 * Voice speed setting. TtsManager reads "speed_preference" (a String 0..100, default "50") from the
 * "com.iflytek.setting" preferences before every utterance, so a change applies from the next one.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private static final String PREFERENCES = "com.iflytek.setting";
	private static final String SPEED = "speed_preference";

	private Button back;
	private SeekBar speedBar;
	private TextView speedName;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SpeechApp.getInstance().addActivity(this);
		init();
	}

	private void init() {
		preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

		back = (Button) findViewById(R.id.setting_back);
		speedBar = (SeekBar) findViewById(R.id.voice_speed_seekbar);
		speedName = (TextView) findViewById(R.id.voice_speed_name);
		back.setOnClickListener(this);

		// 50 is used both when the key is absent, through getString's default, and when the stored
		// text is not a number: "abc" leaves speed at 50.
		int speed = 50;
		try {
			speed = Integer.parseInt(preferences.getString(SPEED, "50"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The bar clamps to 0..100 but the label shows the raw number, so a stored "150" puts the
		// bar at 100 while the label reads 150. The listener is attached only after this, so
		// loading does not write the value back.
		speedBar.setMax(100);
		speedBar.setProgress(speed);
		showSpeed(speed);

		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// commit() writes synchronously on the UI thread for every step of a drag.
				// fromUser is ignored, so changes made by code are saved too.
				preferences.edit().putString(SPEED, String.valueOf(progress)).commit();
				showSpeed(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private void showSpeed(int speed) {
		speedName.setText(getString(R.string.screens_voice_speed) + speed);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.SETTING);
	}
}
