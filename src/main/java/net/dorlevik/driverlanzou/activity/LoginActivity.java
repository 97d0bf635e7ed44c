/*
 * Signs the driver in with a phone number and an SMS verification code. A valid number enables the
 * code button. A click on it stores the number in DriverConst.mobile, requests a code through
 * HttpService and starts a background countdown that posts one tick per second to the main-thread
 * handler until the button can be used again. Login sends the number and code only when the number
 * still matches the one the code was requested for. getInstance exposes the screen so setCode,
 * stopTimeCount and loginAToHomepageA can be called on it.
 */
package net.dorlevik.driverlanzou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.ActName;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.http.bean.request.DriverLogin;
import net.dorlevik.driverlanzou.http.bean.request.GetVerifyCode;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.UiManager;

public class LoginActivity extends Activity implements View.OnClickListener {

	private static LoginActivity instance;
	private Button getCode;
	private Button login;
	private EditText phoneNumber;
	private EditText password;
	/**
	 * Shared field written by the countdown thread for each tick it posts.
	 */
	Message msg;
	static final int TIME_COUNT = 0;
	private int timeSpace = 1000;
	private TimeCount timeCount;
	/**
	 * Static, so its value is shared between instances and survives recreation of the screen; it
	 * counts seconds down from 60.
	 */
	static int countTime = 60;

	// updates the code button during the countdown
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case TIME_COUNT:
					// change the time when get code
					if (countTime <= 0) {
						countTime = 60;
						if (timeCount != null) {
							timeCount.stop();
						}
						getCode.setEnabled(true);
						getCode.setText(LoginActivity.this.getString(R.string.login_resend));
					} else {
						getCode.setText(String.valueOf(countTime));
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SpeechApp.getInstance().addActivity(this);
		init();
	}

	private void init() {
		instance = this;

		// initialize to button widgets
		getCode = (Button) findViewById(R.id.register_get_code);
		login = (Button) findViewById(R.id.register_login);

		getCode.setOnClickListener(this);
		login.setOnClickListener(this);

		// initialize to editText widgets
		phoneNumber = (EditText) findViewById(R.id.register_phone_number);
		password = (EditText) findViewById(R.id.register_password);
		phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		password.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 手机号码输入框监听
		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// The check runs on every edit, so the button's enabled state and look always
					// track the current text.
					String phone = phoneNumber.getText().toString().trim();
					boolean valid = isPhone(phone);
					if (valid) {
						getCode.setEnabled(true);
						getCode.setBackgroundResource(R.drawable.button_get_code);
						getCode.setTextColor(Color.WHITE);
					} else {
						getCode.setEnabled(false);
						getCode.setBackgroundResource(R.drawable.button_get_code_disable);
						getCode.setTextColor(LoginActivity.this.getResources().getColor(R.color.text_c));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// mobile phone number regex
	public boolean isPhone(String phone) {
		try {
			// For example, "13812345678" matches: 11 characters starting with 1. "12812345678"
			// fails, because 2 is not in the second-character class.
			String regex = "^1[3|4|5|7|8][0-9]{9}$";
			return phone.matches(regex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public Handler getHandler() {
		return handler;
	}

	public static LoginActivity getInstance() {
		return instance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// send to authenticate code
		case R.id.register_get_code:

			// start count time; a countdown still running from an earlier request is stopped first,
			// so only one thread counts
			if (timeCount != null) {
				timeCount.stop();
			}
			timeCount = new TimeCount();
			new Thread(timeCount).start();
			getCode.setEnabled(false);

			// send to get authenticate code
			GetVerifyCode getVerifyCode = new GetVerifyCode();
			String number = phoneNumber.getText().toString().trim();
			// set info
			DriverConst.mobile = number;
			getVerifyCode.setMobile(number);
			getVerifyCode.setDebug(0);
			getVerifyCode.setType(0);

			// action
			try {
				HttpService.getInstance().getVerifyCode(getVerifyCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// login
		case R.id.register_login:
			String mobile = phoneNumber.getText().toString().trim();
			String code = password.getText().toString().trim();
			// An empty code stops the login with a toast and sends no request.
			if (null == code || "".equals(code)) {
				UiManager.getInstance().showToast(getString(R.string.login_null_tip));
				return;
			}

			// If the number typed now differs from the one the code was sent to, including when no
			// code was ever requested, a toast is shown and no request is sent.
			if (!mobile.equals(DriverConst.mobile)) {
				UiManager.getInstance().showToast(getString(R.string.login_differ_tip));
				return;
			}

			// send to login
			DriverLogin driverLogin = new DriverLogin();
			// set info
			driverLogin.setMobile(mobile);
			driverLogin.setVerifyCode(code);

			// action
			try {
				HttpService.getInstance().login(driverLogin);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	public void setCode(String code) {
		// Switches the code box to masked text before filling it, so a code set from outside is
		// shown as dots.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setText(code);
	}

	public void loginAToHomepageA() {
		// No "work" extra is added, so HomepageActivity starts without going on duty.
		Intent intent = new Intent(this, HomepageActivity.class);
		startActivity(intent);
		finish();
	}

	// reset the countdown and re-enable the code button
	public void stopTimeCount() {
		// Does the same reset as the handler's zero case, but can end the countdown early.
		countTime = 60;
		if (timeCount != null) {
			timeCount.stop();
		}
		getCode.setEnabled(true);
		getCode.setText(LoginActivity.this.getString(R.string.login_resend));
	}

	// counts down the verify code resend interval
	private class TimeCount implements Runnable {

		volatile boolean running = true;

		public void stop() {
			this.running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					// Runs on the background thread, while the handler reads the shared count on
					// the main thread.
					countTime--;
					msg = new Message();
					msg.what = TIME_COUNT;
					handler.sendMessage(msg);

					// If the sleep is interrupted, the exception is printed and the loop carries
					// on until stop() clears running.
					Thread.sleep(timeSpace);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.LOGIN);
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole app process instead of returning to an earlier screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// hide the keyboard
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked: a press outside the focused text field hides the keyboard,
		// and the event is still dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go straight to the window's views and fall back to onTouchEvent if none of
		// them consumes the event.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the field's edge counts as outside
			// and hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
