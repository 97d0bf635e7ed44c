/*
 * Speaks text aloud through the iFlytek SpeechSynthesizer, held in a singleton. init must run
 * first: it creates the synthesizer and opens the "com.iflytek.setting" preferences that setParam
 * reads. Each speak call reapplies every synthesis parameter, cuts off speech that is still
 * playing, and then starts the new text. Results are only logged, through the init and synthesis
 * listeners, and are never returned to callers.
 */
package net.dorlevik.driverlanzou.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import net.dorlevik.driverlanzou.utils.FunUtils;

/**
 * 科大讯飞，文字转语音
 * 
 */
public class TtsManager {
	private static TtsManager instance;
	// 语音合成对象
	private SpeechSynthesizer mTts;

	private SharedPreferences mSharedPreferences;

	private Context context;

	private TtsManager() {
	}

	public static TtsManager getInstance() {
		if (instance == null) {
			instance = new TtsManager();
		}
		return instance;
	}

	public void init(Context context) {
		// The context is kept, and it is also used to create the synthesizer and to open the
		// preferences.
		this.context = context;

		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);

		mSharedPreferences = context.getSharedPreferences("com.iflytek.setting",
				Context.MODE_PRIVATE);
	}

	public void speak(String text) {
		// Parameters are reset and set again on every call, so a changed preference takes effect
		// on the next speak.
		setParam();
		// Stops any speech in progress so the new text replaces it instead of overlapping it.
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
		}
		int code = mTts.startSpeaking(FunUtils.deleteSymbol(text, "-"), mTtsListener);
		// A non-zero code means the request was not started; it is only logged, and the caller is
		// not told.
		if (code != 0) {
			// 21001: 语音组件未安装
			if (code == 21001) {
				Log.e("TTS", "未安装则跳转到提示安装页面： " + code);
			} else {
				Log.e("TTS", "语音合成失败,错误码: " + code);
			}
		}
	}

	public void stopSpeaking() {
		// 停止语音合成
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
		}
	}

	// 初始化监听。
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("TTS", "InitListener init() code = " + code);
			if (code != 0) {
				Log.e("TTS", "初始化失败,错误码：" + code);
			} else {
				Log.e("TTS", "初始化成功");
			}
		}
	};

	private void setParam() {
		// 清空参数
		mTts.setParameter("params", null);
		// 根据合成引擎设置相应参数
		mTts.setParameter("engine_type", "cloud");
		// 设置在线合成发音人
		mTts.setParameter("voice_name", "xiaoyan");
		// 设置合成语速
		mTts.setParameter("speed",
				mSharedPreferences.getString("speed_preference", "50"));
		// 设置合成音调
		mTts.setParameter("pitch",
				mSharedPreferences.getString("pitch_preference", "50"));
		// 设置合成音量
		mTts.setParameter("volume",
				mSharedPreferences.getString("volume_preference", "50"));
		// 设置播放器音频流类型
		mTts.setParameter("stream_type",
				mSharedPreferences.getString("stream_preference", "3"));
		// 设置播放合成音频打断音乐播放
		mTts.setParameter("request_audio_focus", "true");

		// 设置音频保存路径
		mTts.setParameter("audio_format", "wav");
		// Each synthesis is also saved as WAV to msc/tts.wav under external storage, replacing the
		// previous file.
		mTts.setParameter("tts_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			Log.d("TTS", "开始播放");
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			// 合成进度
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A null error means playback finished normally; otherwise the error's plain
			// description is logged.
			if (error == null) {
				Log.d("TTS", "播放完成");

			} else if (error != null) {
				Log.e("TTS", error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

}
