/*
 * Drives the app from launch through the version check, verify code and login to going on and off
 * duty, checking screens, toasts, dialogs, started intents and the server state read through
 * control. Within one test, newProcess stands for a fresh app process, so later steps see only
 * what was stored, such as the saved driver and the duty state. Server-side flags such as
 * reachable and terminalOnDuty are awaited with until rather than asserted at once. The last test
 * pins down the phone-number rule that enables the get-code button.
 */
package net.dorlevik.driverlanzou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.activity.LoginActivity;
import net.dorlevik.driverlanzou.activity.SplashActivity;
import net.dorlevik.driverlanzou.dao.DbManager;
import net.dorlevik.driverlanzou.dao.bean.DriverInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Start, verify code, login, auto-login, on and off duty, the back-key rules of Login and Homepage, and the phone-number rule. */
public class StartLoginDutyTest extends AppTestBase {
    /**
     * ZHANG is the registered driver used throughout. LI is only a second valid number, typed to
     * trigger the changed-phone check.
     */
    static final String ZHANG = "13800000001", LI = "13800000002";

    /** Launcher, CheckVersion.do, forced prompt (download), optional prompt ("later" loads on), Login. */
    @Test
    public void startChecksVersionPromptsUpgradeThenShowsLogin() throws Exception {
        // With min=2 the running version is below the minimum, so the forced dialog, which has
        // update_force_no, must appear.
        control("version?cur=2&min=2");
        SplashActivity splash = launch(SplashActivity.class);
        until(() -> dialog() != null, 10);
        assertNotNull(dialog().findViewById(R.id.update_force_no));
        tap(dialog().findViewById(R.id.update_force_yes));
        Intent download = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("DriverLanzou-2.apk"));
        // On the forced path the splash finishes after the download intent and Login is never
        // started.
        assertTrue(splash.isFinishing());
        assertFalse(started.stream().anyMatch(i -> String.valueOf(i.getComponent()).contains("LoginActivity")));

        newProcess();
        // With only min=1 the app meets the minimum but is below cur 2, so the prompt is optional
        // and "no" goes on to Login, as the logged line below confirms.
        control("version?min=1");
        launch(SplashActivity.class);
        until(() -> dialog() != null, 10);
        tap(dialog().findViewById(R.id.update_tip_no));
        LoginActivity login = follow(LoginActivity.class);
        assertEquals(app.getString(R.string.login_code), text(login.findViewById(R.id.register_get_code)));
        assertTrue(control("state").get("log").toString().contains("CheckVersion: app version 1, cur 2, min 1"));
    }

    /** A valid number enables the button; an unknown mobile resets it; a known one gets a code and a countdown. */
    @Test
    public void verifyCodeCountsDownAndFailureResetsTheButton() {
        LoginActivity login = launch(LoginActivity.class);
        View getCode = login.findViewById(R.id.register_get_code);
        // Ten digits keep the button disabled, and the eleventh digit makes the number valid.
        type(login, R.id.register_phone_number, "1390000000");
        assertFalse(getCode.isEnabled());
        type(login, R.id.register_phone_number, "13900000000");
        tap(getCode);
        // An unknown number fails on the server, after which the button is enabled again with the
        // resend text.
        until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 10);
        until(getCode::isEnabled, 2);
        assertEquals(app.getString(R.string.login_resend), text(getCode));

        type(login, R.id.register_phone_number, ZHANG);
        tap(getCode);
        until(() -> app.getString(R.string.tip_get_code_succ).equals(ShadowToast.getTextOfLatestToast()), 10);
        assertFalse(getCode.isEnabled());
        // The countdown replaces the label with digits, and a smaller number within three seconds
        // shows it is running.
        until(() -> text(getCode).matches("\\d+"), 2);
        int shown = Integer.parseInt(text(getCode));
        until(() -> Integer.parseInt(text(getCode)) < shown, 3);
        // the number typed again enables the button; a second request keeps a single countdown
        type(login, R.id.register_phone_number, ZHANG);
        tap(getCode);
        int from = Integer.parseInt(text(getCode));
        // The time is measured from the second tap, so the drop over about four seconds can be
        // compared with one countdown's rate.
        long t0 = System.currentTimeMillis();
        until(() -> System.currentTimeMillis() - t0 > 4000, 5);
        assertTrue(from + " to " + text(getCode), from - Integer.parseInt(text(getCode)) <= 6); // 4 or 5 in 4 s; two countdowns give 7 or more
        // The code stored on the server for ZHANG has six characters.
        assertEquals(6, driver(ZHANG).get("verifyCode").getAsString().length());
    }

    /** Empty code, changed phone and a wrong code stay on Login with their texts; the right one saves the driver and opens the homepage. */
    @Test
    public void loginErrorsThenHomepageWithTheDriversDetails() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.register_phone_number, ZHANG);
        tap(login.findViewById(R.id.register_get_code));
        until(() -> app.getString(R.string.tip_get_code_succ).equals(ShadowToast.getTextOfLatestToast()), 10);
        // The verify code is read from the server state, since no message arrives.
        String code = driver(ZHANG).get("verifyCode").getAsString();
        View go = login.findViewById(R.id.register_login);
        tap(go);
        // The empty-code check gives its toast at once, without a wait, before any request.
        assertEquals(app.getString(R.string.login_null_tip), ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_password, code);
        // The code is filled in but the number switched, so login must refuse with the
        // changed-phone text.
        type(login, R.id.register_phone_number, LI);
        tap(go);
        assertEquals(app.getString(R.string.login_differ_tip), ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_phone_number, ZHANG);
        // The wrong code is chosen so it surely differs from the real one: 000000 unless that is
        // the real code, then 111111.
        type(login, R.id.register_password, code.equals("000000") ? "111111" : "000000");
        tap(go);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertFalse(login.isFinishing());

        type(login, R.id.register_password, code);
        tap(go);
        HomepageActivity home = follow(HomepageActivity.class);
        assertEquals("张建国", text(home.findViewById(R.id.homepage_driver_name_detail)));
        assertEquals("兰州飞天出租汽车有限公司", text(home.findViewById(R.id.homepage_company_name_detail)));
        assertEquals("2001", text(home.findViewById(R.id.homepage_id_name_detail)));
        assertEquals("甘A12345", text(home.findViewById(R.id.homepage_no_name_detail)));
        assertEquals(4f, ((RatingBar) home.findViewById(R.id.homepage_level_name_detail)).getRating(), 0f);
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_go_to_work).getVisibility());
        // The stored driver keeps the mobile and the code, which the auto-login test relies on
        // after a new process.
        DriverInfo saved = DbManager.getInstance().getDriverInfo();
        assertEquals(ZHANG, saved.mobile);
        assertEquals(code, saved.verifyCode);
    }

    /** A new launch logs the stored driver in (no Login screen), and puts him on duty when he was. */
    @Test
    public void autoLoginFromTheStoredDriverAndAutoOnDuty() throws Exception {
        loginAs(ZHANG);
        newProcess();
        // The list is cleared after newProcess so only intents from this launch are checked for
        // Login.
        started.clear();
        HomepageActivity home = launch(HomepageActivity.class);
        assertEquals("张建国", text(home.findViewById(R.id.homepage_driver_name_detail)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_go_to_work).getVisibility());
        assertFalse(started.stream().anyMatch(i -> String.valueOf(i.getComponent()).contains("LoginActivity")));

        goOnDuty(home);
        newProcess();
        // The wait for unreachable shows the old process's connection is gone, so reachable
        // becoming true again proves the new launch reconnected on its own.
        until(() -> !driver(ZHANG).get("reachable").getAsBoolean(), 5);
        home = launch(HomepageActivity.class);
        until(() -> driver(ZHANG).get("reachable").getAsBoolean(), 10);
        assertEquals(View.GONE, home.findViewById(R.id.homepage_go_to_work).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_bottom).getVisibility());
    }

    /** Confirm, DriverOnDuty.do, socket up, 0x0200 and 0xB03 at the server, on-duty screen. */
    @Test
    public void goOnDutyConnectsAndReportsPositionAndOnDuty() {
        HomepageActivity home = loginAs(ZHANG);
        tap(home.findViewById(R.id.homepage_go_to_work));
        assertEquals(app.getString(R.string.alert_tip_gotowork), text(dialog().findViewById(R.id.second_sure_text)));
        sure();
        until(() -> driver(ZHANG).get("terminalOnDuty").getAsBoolean(), 10);
        assertTrue(driver(ZHANG).get("onDuty").getAsBoolean());
        // At least two position reports must have reached the server by the time the terminal is
        // on duty.
        assertTrue(driver(ZHANG).get("positions").getAsInt() >= 2);
        assertTrue(driver(ZHANG).get("reachable").getAsBoolean());
        // The network icon is checked through the shadow's source resource id, and the wait allows
        // for it changing after the connection.
        until(() -> shadowOf(((ImageView) home.findViewById(R.id.homepage_status_network)).getDrawable())
                .getCreatedFromResId() == R.drawable.gateway_on, 5);
        assertEquals(View.GONE, home.findViewById(R.id.homepage_go_to_work).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_bottom).getVisibility());
    }

    /** Refused while an order is offered; when idle, confirm, DriverOffDuty.do, 0xB04, disconnect. */
    @Test
    public void goOffDutyOnlyWhenIdle() {
        HomepageActivity home = loginAs(ZHANG);
        goOnDuty(home);
        // An offered order opens a popup, and a tap on off-duty while it shows must open no
        // dialog.
        control("order?type=0");
        until(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 10);
        View off = home.findViewById(R.id.homepage_go_off_work);
        tap(off);
        assertNull(dialog());
        // The popup is closed so the second off-duty tap meets an idle driver.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.order_pop_close));

        tap(off);
        assertEquals(app.getString(R.string.alert_tip_gooffwork), text(dialog().findViewById(R.id.second_sure_text)));
        sure();
        until(() -> !driver(ZHANG).get("terminalOnDuty").getAsBoolean(), 10);
        // After the off-duty report the server waits for the disconnect, shown by reachable
        // turning false.
        until(() -> !driver(ZHANG).get("reachable").getAsBoolean(), 5);
        assertFalse(driver(ZHANG).get("onDuty").getAsBoolean());
        assertEquals(app.getString(R.string.tip_offduty_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_go_to_work).getVisibility());
        assertEquals(app.getString(R.string.homepage_work_tip), text(home.findViewById(R.id.homepage_tip)));
    }

    /** Back on Login ends the process; on the homepage off duty it asks first; on duty it only warns. */
    @Test
    public void backKeyOnLoginAndHomepage() throws Exception {
        back(launch(LoginActivity.class));
        // The killed flag is cleared and a new process made, so the later kill checks start from
        // false.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        newProcess();

        HomepageActivity home = loginAs(ZHANG);
        // a quick press: the key comes up at the homepage before the confirmation takes the focus
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idle lets the confirmation dialog be shown before it is checked.
        idle();
        assertEquals(app.getString(R.string.personal_exit_sure), text(dialog().findViewById(R.id.second_sure_text)));
        assertFalse(home.isFinishing());
        sure();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        newProcess();

        // No new login is made, so this launch relies on the stored driver.
        home = launch(HomepageActivity.class);
        goOnDuty(home);
        back(home);
        // On duty the back key shows a warning in a different view, while the process lives on and
        // the terminal stays on duty.
        assertEquals(app.getString(R.string.homepage_exit_tip), text(dialog().findViewById(R.id.text_message_content)));
        assertFalse(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(driver(ZHANG).get("terminalOnDuty").getAsBoolean());
    }

    /** The phone rule: 11 digits, 1 then one of 3 4 5 7 8. */
    @Test
    public void phoneNumberRuleEnablesGetCode() {
        LoginActivity login = launch(LoginActivity.class);
        View getCode = login.findViewById(R.id.register_get_code);
        // Each accepted number has eleven digits, starts with 1 and has 3, 4, 5, 7 or 8 second.
        for (String ok : new String[] {"13012345678", "14512345678", "15912345678", "17712345678", "18812345678"}) {
            type(login, R.id.register_phone_number, ok);
            assertTrue(ok, getCode.isEnabled());
        }
        // Rejected: empty, ten digits, second digit 2, 6 or 9, first digit 2, and a letter in the
        // last place.
        for (String bad : new String[] {"", "1381234567", "12812345678", "16612345678", "19912345678", "23812345678", "1381234567a"}) {
            type(login, R.id.register_phone_number, bad);
            assertFalse(bad, getCode.isEnabled());
        }
    }
}
