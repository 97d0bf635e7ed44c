/*
 * Base for Robolectric tests that drive the app against the platform server from Platform. setUp
 * shuts down whatever a previous test left running, nulls the app's singleton statics, resets the
 * platform and grants permissions and GPS. idle, until and follow keep the main looper's clock in
 * step with wall time and play the activity manager with a stack of ActivityControllers: open
 * builds and resumes each started intent, and closeFinished tears down finishing ones and revives
 * the one below. control and driver query and steer the platform over HTTP, while loginAs,
 * goOnDuty, gps, tap, type and back act as the driver would.
 */
package net.dorlevik.driverlanzou;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.*;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.*;

import java.io.InputStream;
import java.lang.reflect.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.activity.LoginActivity;
import net.dorlevik.driverlanzou.common.*;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.welbedex.network.CommonConnector;

import platform.Platform;

/**
 * The app as Android runs it, against the platform stand-in: the main looper's clock follows real
 * time ({@link #idle}); started activities are built, paused, resumed and finished as the activity
 * manager does ({@link #top}); every started intent is kept in {@link #started}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * These are package prefixes from which class names are built for loading by reflection.
     */
    static final String APP = "net.dorlevik.driverlanzou.", ACT = APP + "activity.", SVC = APP + "service.";
    /**
     * resetStatics nulls the non-final, non-primitive static fields of each of these classes, so
     * no singleton or cached reference carries over into the next test or a newProcess.
     */
    static final String[] SINGLETONS = {ACT + "SplashActivity", ACT + "LoginActivity", ACT + "HomepageActivity",
            ACT + "GrabOrderSuccessActivity", ACT + "PersonalCenterActivity", APP + "dao.DbManager",
            APP + "http.interaction.HttpService", APP + "socket.interaction.SocketManager", APP + "utils.DateUtil",
            SVC + "GPSFilter", SVC + "OrderManager", SVC + "TaxiMeterService", SVC + "LocationManager", SVC + "UiManager",
            SVC + "TtsManager", SVC + "StatusManager", SVC + "H5Manager", SVC + "NavigationService", SVC + "LogService"};

    /**
     * This is the Robolectric application, fetched anew in each setUp.
     */
    protected Application app;
    /**
     * Every intent passed to open is kept here, including those that are only recorded (no
     * component, or another package), such as the call intents OrderTest checks; AppTestBase never
     * clears it.
     */
    protected final List<Intent> started = new ArrayList<>();
    /**
     * Controllers are ordered bottom to top, so the last entry is the front screen; entries leave
     * only through closeFinished or newProcess.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Holds the wall-clock milliseconds at the last idle (or setUp), so idle can advance the
     * looper by exactly the real time passed since then.
     */
    private long lastReal;

    @Before
    public void setUp() throws Exception {
        Platform.start();
        app = RuntimeEnvironment.getApplication();
        stopApp();
        resetStatics();
        // The platform is reset only after stopApp has closed any old session, so no leftover
        // connection can write into its fresh state.
        Platform.reset();
        // Marks external storage as mounted for app code that checks Environment's storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These are the permissions the manifest requests; requestedPermissions is null when there
        // are none, hence the guard before granting them all.
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (perms != null) shadowOf(app).grantPermissions(perms);
        // Without an enabled GPS provider, the fixes that gps() simulates would not reach the
        // app's listeners.
        shadowOf(locations()).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Without this, the first idle would see lastReal as 0 and move the looper clock on by the
        // whole epoch time.
        lastReal = now();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the app's threads and socket so they do not keep running into the next test.
        stopApp();
    }

    /** A new process: threads and socket stopped, what the old one had posted run, singletons reset, no activities; data kept. */
    protected void newProcess() throws Exception {
        stopApp();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        resetStatics();
        // Controllers are dropped without destroy, just as a killed process gets no lifecycle
        // callbacks; databases and preferences are left alone.
        stack.clear();
    }

    /** Runs the main looper, its clock moved on by the real time passed, and follows started activities. */
    protected void idle() {
        // For example, if 1200 ms of real time have passed, the looper clock moves 1200 ms and
        // runs delayed messages due by then; if no time has passed (d of 0 or less), only what is
        // already due runs.
        long t = now(), d = t - lastReal;
        lastReal = t;
        if (d > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
        else shadowOf(Looper.getMainLooper()).idle();
        // Each round opens one started intent or closes one finishing activity, and the loop stops
        // when neither is left; the 50-round cap keeps an app that keeps starting screens from
        // hanging the test.
        for (int guard = 0; guard < 50; guard++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) open(next);
            else if (!closeFinished()) break;
        }
    }

    /**
     * The condition is polled after an idle about every 50 ms; the time limit is checked only
     * after a failed poll, so one check always follows the deadline. For example, 2.5 seconds
     * becomes 2500 ms.
     */
    protected void until(BooleanSupplier condition, double seconds) {
        long end = now() + (long) (seconds * 1000);
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (now() > end) fail("not within " + seconds + " s");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Activity top() {
        // This can be an activity that is finishing but not yet removed, since removal waits for
        // closeFinished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the launcher activity with the launcher intent and follows the app to that screen. */
    protected <T extends Activity> T launch(Class<T> screen) {
        // The launcher intent goes through open, so it is recorded in started and its activity is
        // pushed like any other.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return follow(screen);
    }

    /** Waits until the app has brought that screen (built from its started intent) to the front. */
    protected <T extends Activity> T follow(Class<T> screen) {
        // The screen may appear only after several intents, such as a splash forwarding to login;
        // each idle inside until opens them in turn.
        until(() -> screen.isInstance(top()), 10);
        return screen.cast(top());
    }

    /** GET /control/PATH?QUERY of the platform stand-in (query values URL-encoded by the caller). */
    protected JsonObject control(String pathAndQuery) {
        try {
            // The connect and read timeouts keep a stalled platform from blocking the test
            // indefinitely.
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + Platform.HOST + ":" + Platform.HTTP_PORT + "/control/" + pathAndQuery).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            // A status of 400 or more reads the error stream, so error bodies are still parsed as
            // JSON; any failure, including a non-JSON body, becomes an AssertionError that names
            // the path.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError("control " + pathAndQuery, e);
        }
    }

    /** The driver's entry in /control/state. */
    protected JsonObject driver(String mobile) {
        // This is a linear search of the drivers array in /control/state by mobile number, and it
        // fails the test if no driver matches.
        for (JsonElement d : control("state").getAsJsonArray("drivers"))
            if (mobile.equals(d.getAsJsonObject().get("mobile").getAsString())) return d.getAsJsonObject();
        throw new AssertionError("no driver " + mobile);
    }

    /** Logs in on the Login screen (launched if not in front) as the driver does; returns the homepage. */
    protected HomepageActivity loginAs(String mobile) {
        // The Login screen in front is reused, so a test that has just launched or returned to it
        // does not start a second one.
        LoginActivity login = top() instanceof LoginActivity ? (LoginActivity) top() : launch(LoginActivity.class);
        type(login, R.id.register_phone_number, mobile);
        // The toast count is taken before the tap, so the wait below accepts only a toast shown
        // after it, not an earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        tap(login.findViewById(R.id.register_get_code));
        String sent = app.getString(R.string.tip_get_code_succ);
        until(() -> ShadowToast.shownToastCount() > toasts && sent.equals(ShadowToast.getTextOfLatestToast()), 10);
        // The verification code is read from the platform's state for that driver rather than from
        // any message the app received.
        type(login, R.id.register_password, driver(mobile).get("verifyCode").getAsString());
        tap(login.findViewById(R.id.register_login));
        return follow(HomepageActivity.class);
    }

    /** Taps go-to-work, confirms, and waits until the server has the terminal on duty (0xB03). */
    protected void goOnDuty(HomepageActivity home) {
        tap(home.findViewById(R.id.homepage_go_to_work));
        // The go-to-work tap opens a two-button dialog, which must be confirmed before the app
        // asks to go on duty.
        sure();
        // Success is judged on the platform side, by its record for DriverConst.mobile, and not by
        // anything on screen.
        until(() -> driver(DriverConst.mobile).get("terminalOnDuty").getAsBoolean(), 10);
    }

    protected void gps(double lat, double lon, double speedKmh) {
        Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Location speed is in metres per second, so for example 30 km/h becomes 30 / 3.6 ≈ 8.33
        // m/s.
        l.setSpeed((float) (speedKmh / 3.6));
        l.setAccuracy(5);
        // Both wall time and Robolectric's elapsed realtime are stamped, so the fix looks current
        // to code that compares either clock.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations()).simulateLocation(l);
        // The idle runs the location callbacks and whatever they post.
        idle();
    }

    /** A touch: the view must be shown and enabled. */
    protected void tap(View v) {
        // The assertion fails if the shadow refuses the click; the idle then runs the handlers
        // that the click posted.
        assertTrue("not tappable: " + v, shadowOf(v).checkedPerformClick());
        idle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** The dialog shown last, if still showing. */
    protected static Dialog dialog() {
        // Only the most recently created dialog is considered, so an older dialog still showing
        // beneath it is not returned.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Confirms the two-button dialog in front. */
    protected void sure() {
        assertTrue("no dialog", dialog() != null);
        // The confirm button is looked up by id in the dialog in front; a dialog without that
        // button makes tap fail on a null view.
        tap(dialog().findViewById(R.id.second_sure_sure));
    }

    /** The back key: down to the activity, up to the window focused then (a dialog it opened, or itself). */
    protected void back(Activity a) {
        // Taking the dialog before the key-down lets the code tell a dialog opened by that
        // key-down apart from one already showing.
        Dialog before = dialog();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (dialog() != null && dialog() != before) dialog().dispatchKeyEvent(up);
        else a.dispatchKeyEvent(up);
        idle();
    }

    @SuppressWarnings("removal")
    private static void stop(Thread t) {
        try {
            t.stop();
        } catch (UnsupportedOperationException e) {   // Java 20+
            t.interrupt();
        }
    }

    private static long now() {
        // idle, until and the timeouts measure real elapsed time with this.
        return Instant.now().toEpochMilli();   // java.time is not the sandbox's clock
    }

    private android.location.LocationManager locations() {
        return (android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    }

    private void open(Intent intent) {
        // Every intent is recorded first, including those that are not opened below.
        started.add(intent);
        ComponentName c = intent.getComponent();
        // Intents without a component, or aimed at another package such as a phone call, are only
        // recorded and not built.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) return;
        Class<? extends Activity> cls;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // With CLEAR_TOP, the topmost unfinished instance of the class and everything above it are
        // finished and closed, and a new instance is then built, as Android does for an activity
        // with the standard launch mode.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            for (int i = stack.size() - 1; i >= 0; i--)
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                    for (int j = i; j < stack.size(); j++) stack.get(j).get().finish();
                    while (closeFinished()) ;
                    break;
                }
        // The screen below is captured before the new one is built, so it can be paused before and
        // stopped after the new screen comes up, in Android's order.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityController<? extends Activity> n = Robolectric.buildActivity(cls, intent).create();
        // An activity that finishes during onCreate, such as one that only forwards elsewhere, is
        // destroyed and never pushed, and the screen below stays resumed.
        if (n.get().isFinishing()) {
            n.destroy();
            return;
        }
        if (below != null) below.pause();
        // There is no saved state, and the window focus call lets code that waits for focus run.
        n.start().postCreate(null).resume().visible().windowFocusChanged(true);
        stack.add(n);
        if (below != null) below.stop();
    }

    /**
     * Scans from the top and removes the first finishing activity found, then returns true;
     * callers loop until it returns false. For example, with the stack [Home, Order] and Order
     * finishing, Order is paused, stopped and destroyed, then Home is restarted and resumed; a
     * finishing activity under the top is only destroyed.
     */
    private boolean closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) c.pause().stop();   // those below were stopped when covered
            c.destroy();
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume().visible().windowFocusChanged(true);
            return true;
        }
        return false;
    }

    /** Stops what the app started: socket session and connector, order watchdog, location reports, countdown. */
    private void stopApp() throws Exception {
        DriverConst.onduty = 0;   // else a closing session goes on duty again
        // SocketManager's instance is read by reflection and is null if the app never created one,
        // for example in the first setUp.
        Object sm = get(Class.forName(APP + "socket.interaction.SocketManager"), "instance", null);
        if (sm != null) {
            CommonConnector c = (CommonConnector) get(sm.getClass(), "connector", sm);
            // The server address map is emptied before shutDown, and the managed sessions are
            // closed after it.
            c.getServermap().clear();
            c.shutDown();
            IoConnector io = c.getConnector();
            // Each open session is closed, with a wait of up to 2 seconds for each close.
            for (IoSession s : io.getManagedSessions().values()) s.closeNow().awaitUninterruptibly(2000);
            io.dispose(true);   // waits for the I/O thread, so the close handling has run
        }
        Object om = get(Class.forName(SVC + "OrderManager"), "instance", null);
        // OrderManager's instance is the thread itself; it is interrupted but not joined.
        if (om != null) ((Thread) om).interrupt();
        // Every live thread is checked, because the app's location threads are found only by their
        // class name.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().equals(SVC + "LocationThread")) stop(t);   // its loop outlives any interrupt
        // LoginActivity's countdown is found through its static instance and stopped with its own
        // declared stop method, so its ticks do not run into the next test.
        Object login = get(LoginActivity.class, "instance", null);
        Object count = login == null ? null : get(LoginActivity.class, "timeCount", login);
        if (count != null) {
            Method stop = count.getClass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(count);
        }
    }

    private static void resetStatics() throws Exception {
        // Every static field that is neither final nor primitive is set to null: instances, caches
        // and strings. Primitive and final statics keep their values, so those the tests depend on
        // are restored below.
        for (String name : SINGLETONS)
            for (Field f : Class.forName(name).getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        set(LoginActivity.class, "countTime", 60);
        DriverConst.mobile = DriverConst.verifyCode = null;
        DriverConst.onduty = 0;
        DriverConst.recovery = false;
        DriverConst.isuId = DriverConst.compId = "0";
        DriverConst.compName = DriverConst.svrId = DriverConst.carNo = DriverConst.driverName = "";
        DriverConst.driverLevel = DriverConst.times = 0;
        DriverConst.servicePhone = "010-55550100";
        set(Constants.class, "MSGID", 0);
        Constants.addressid = 0;
        Constants.deviceId = null;
        Constants.LOCATIONTHREAD = false;
    }

    /**
     * With a null target, this reads a static field.
     */
    static Object get(Class<?> cls, String field, Object target) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Writes static fields only, since the target is always null.
     */
    static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
