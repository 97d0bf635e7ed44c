// Stand-in for the iFlytek SpeechSynthesizer (cloud text-to-speech): instead of playing audio it
// writes each utterance with its parameters to standard output, as
//   [TTS speed=50 pitch=50 volume=50 voice=xiaoyan] <text>
// and reports to the listeners on the main looper as an engine would (begin, progress, completed
// after a playing time that depends on the text length and the speed).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Error code reported for an empty text. */
    private static final int ERROR_EMPTY_TEXT = 20009;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private boolean speaking;
    /** Token of the callbacks of the current utterance, so stopping removes only those. */
    private Object utterance = new Object();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.main.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    /** Sets one parameter; "params" with a null value clears them all. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized boolean isSpeaking() {
        return speaking;
    }

    /** Stops the current utterance; its listener hears nothing more. */
    public synchronized void stopSpeaking() {
        main.removeCallbacksAndMessages(utterance);
        utterance = new Object();
        speaking = false;
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        final SynthesizerListener l = listener != null ? listener : new SilentListener();
        final Object token = utterance;
        final long now = SystemClock.uptimeMillis();
        if (text == null || text.isEmpty()) {
            main.postAtTime(() -> l.onCompleted(new SpeechError(ERROR_EMPTY_TEXT, "text is empty")), token, now);
            return 0;
        }
        int speed = intParam("speed", 50);
        System.out.println("[TTS speed=" + speed + " pitch=" + intParam("pitch", 50)
                + " volume=" + intParam("volume", 50) + " voice=" + params.getOrDefault("voice_name", "xiaoyan")
                + "] " + text);
        System.out.flush();
        speaking = true;
        // about 5 characters a second at speed 50, 7.5 at speed 100, 2.5 at speed 0
        long playMs = text.length() * 20000L / (Math.max(0, Math.min(100, speed)) + 50);
        int len = text.length();
        main.postAtTime(() -> {
            l.onBufferProgress(100, 0, len, null);
            l.onSpeakBegin();
        }, token, now);
        main.postAtTime(() -> l.onSpeakProgress(50, 0, len / 2), token, now + playMs / 2);
        main.postAtTime(() -> {
            synchronized (SpeechSynthesizer.this) {
                if (utterance != token) {
                    return; // stopped meanwhile
                }
                speaking = false;
            }
            l.onSpeakProgress(100, 0, len);
            l.onCompleted(null);
        }, token, now + playMs);
        return 0;
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static class SilentListener implements SynthesizerListener {
        @Override public void onSpeakBegin() { }
        @Override public void onBufferProgress(int percent, int beginPos, int endPos, String info) { }
        @Override public void onSpeakPaused() { }
        @Override public void onSpeakResumed() { }
        @Override public void onSpeakProgress(int percent, int beginPos, int endPos) { }
        @Override public void onCompleted(SpeechError error) { }
        @Override public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) { }
    }
}
