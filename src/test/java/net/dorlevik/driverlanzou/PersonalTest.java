/*
 * Exercises the personal center, the settings screen and the order screen for DRIVER on top of the
 * shared trip steps. Each test reaches its screen by login, and sometimes going on duty, then taps
 * views and checks the result in the started intents, toasts, dialogs, WebView URLs or captured
 * console output. Server conditions are set through control before the tap that depends on them.
 * TeeStream lets the voice test read what is printed while still passing it to the real console.
 */
package net.dorlevik.driverlanzou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.dorlevik.driverlanzou.activity.AvailableBalanceActivity;
import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.activity.PersonalCenterActivity;
import net.dorlevik.driverlanzou.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends TripSteps {

    /**
     * Manual update check (a newer version announced), the balance page on the driver's H5
     * URL, and exit up to its confirmation (confirming ends the process: System.exit).
     */
    @Test
    public void personalCenterChecksUpdatesShowsBalanceAndAsksBeforeExit() {
        PersonalCenterActivity center = personalCenter();
        // The server is told a version 2 exists before the tap, so the manual check offers an
        // update and the download intent must name the -2 apk.
        control("version?cur=2");
        tap(center.findViewById(R.id.personal_update_all));
        until(() -> dialog() != null && dialog().findViewById(R.id.update_tip_yes) != null, 10);
        tap(dialog().findViewById(R.id.update_tip_yes));
        // The last started intent is taken as the download, so nothing else may start an activity
        // between the tap on yes and this read.
        Intent download = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/DriverLanzou-2.apk"));

        tap(center.findViewById(R.id.personal_avilable_balance_all));
        AvailableBalanceActivity balance = follow(AvailableBalanceActivity.class);
        String url = shadowOf((WebView) balance.findViewById(R.id.available_balance_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:48080/AppService/ShowDriverWithdrawAmount.do?jsonParam="));
        // 2001 is the driver id the homepage shows for the same number in the login tests, so the
        // balance page is opened for the logged-in driver.
        assertTrue(url, url.contains("\"svrId\":\"2001\""));
        tap(balance.findViewById(R.id.available_balance_close));
        assertSame(center, top());

        // The exit confirmation is only checked, never confirmed, so the test process keeps
        // running.
        tap(center.findViewById(R.id.personal_exit));
        assertNotNull(dialog());
        assertEquals(app.getString(R.string.personal_exit_sure), text(dialog().findViewById(R.id.second_sure_text)));
    }

    /** No newer version: the manual check tells the driver the app is up to date. */
    @Test
    public void manualUpdateCheckSaysTheAppIsLatest() {
        PersonalCenterActivity center = personalCenter();
        // The toast count is taken before the tap, so a toast left over from login cannot end the
        // wait; only a new toast counts.
        int toasts = ShadowToast.shownToastCount();
        tap(center.findViewById(R.id.personal_update_all));
        until(() -> ShadowToast.shownToastCount() > toasts, 10);
        assertEquals(app.getString(R.string.manual_update_tip), ShadowToast.getTextOfLatestToast());
    }

    private PersonalCenterActivity personalCenter() {
        HomepageActivity home = loginAs(DRIVER);
        tap(home.findViewById(R.id.homepage_personal_center));
        return follow(PersonalCenterActivity.class);
    }

    /** The voice speed set on the settings screen is the speed of the next utterance. */
    @Test
    public void voiceSpeedReachesTheSpeechEngine() throws Exception {
        HomepageActivity home = loginAs(DRIVER);
        tap(home.findViewById(R.id.homepage_pattern));
        SettingActivity settings = follow(SettingActivity.class);
        ((SeekBar) settings.findViewById(R.id.voice_speed_seekbar)).setProgress(80);
        idle();
        assertTrue(text(settings.findViewById(R.id.voice_speed_name)).endsWith("80"));
        tap(settings.findViewById(R.id.setting_back));
        assertSame(home, top());
        // The message sent below is addressed to DRIVER, who must be on duty for it.
        goOnDuty(home);

        PrintStream out = System.out;
        ByteArrayOutputStream spoken = new ByteArrayOutputStream();
        // The replacement stream encodes in UTF-8 to match how the capture is decoded, and flushes
        // on each println so the wait can see the text as soon as it is printed.
        System.setOut(new PrintStream(new TeeStream(out, spoken), true, "UTF-8"));
        try {
            control("message?flags=8&driver=" + DRIVER + "&text=" + URLEncoder.encode("请到东广场", StandardCharsets.UTF_8));
            until(() -> spoken.toString(StandardCharsets.UTF_8).contains("请到东广场"), 10);
        } finally {
            // System.out is restored even when the wait fails, otherwise later tests would print
            // into this buffer.
            System.setOut(out);
        }
        // (?s) lets .* cross lines, while [^\n]* keeps speed=80 and the text on one line, so a
        // line "[TTS speed=50 ... 请到东广场" fails.
        assertTrue(spoken.toString(StandardCharsets.UTF_8), spoken.toString(StandardCharsets.UTF_8).matches("(?s).*\\[TTS speed=80 [^\\n]*请到东广场.*"));
    }

    /** On the order screen the back key is swallowed; the order screen stays in front. */
    @Test
    public void backKeyDoesNotLeaveTheOrderScreen() {
        onDuty();
        GrabOrderSuccessActivity o = takeOrder();
        back(o);
        assertSame(o, top());
        // isFinishing must stay false, because a back press that called finish could leave the
        // activity on top for a moment.
        assertTrue(!o.isFinishing());
    }

    /** Writes to two streams: the console and a capture. */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream console, capture;

        TeeStream(java.io.OutputStream console, java.io.OutputStream capture) {
            this.console = console;
            this.capture = capture;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            console.write(c);
            capture.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            console.write(buf, off, len);
            capture.write(buf, off, len);
        }
    }
}
