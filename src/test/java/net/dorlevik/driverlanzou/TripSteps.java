package net.dorlevik.driverlanzou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.service.LocationManager;

import org.junit.After;

/** Shared steps of a trip (order, pick-up, drive, drop-off) for the trip, recovery and personal tests. */
abstract class TripSteps extends AppTestBase {
    /**
     * The same number as ZHANG in the login tests.
     */
    static final String DRIVER = "13800000001";
    /** On a straight road along latitude LAT from LON: 0.002 degrees of longitude are 0.18 km, 0.04 are 3.6 km. */
    static final double LAT = 36.03265, LON = 103.85230;
    /** Fix times at noon today, so the day tariff applies whenever the test runs. */
    private long fixTime = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    /**
     * Elapsed-realtime stamp of the last fix, which only grows.
     */
    private long fixNanos;
    private double lon = LON;
    /**
     * When true, the next drive first reports the car's current spot without moving.
     */
    private boolean seed = true;

    @After
    public void stopTripThreads() {
        // FeeThread and PayThread loop while the order runs; the next test's singletons must not meet them.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().matches(".*\\.service\\.(FeeThread|PayThread)")) stopThread(t);
    }

    @SuppressWarnings("removal")
    static void stopThread(Thread t) {
        try {
            t.stop();
        } catch (UnsupportedOperationException e) {
            t.interrupt();
        }
    }

    /** A new process of the app (threads of the old one ended), launched again from its stored driver. */
    protected void restartApp() throws Exception {
        stopTripThreads();
        // the old process's GPS listener goes with it (the system service outlives newProcess here)
        Object old = get(LocationManager.class, "instance", null);
        if (old != null) locations().removeUpdates((LocationListener) get(LocationManager.class, "listener", old));
        newProcess();
        // After a restart the first drive again seeds a fix where the car stands, at the longitude
        // reached so far.
        seed = true;
        launch(GrabOrderSuccessActivity.class);
    }

    /** Logged in and on duty: the homepage. */
    protected HomepageActivity onDuty() {
        HomepageActivity home = loginAs(DRIVER);
        goOnDuty(home);
        return home;
    }

    /**
     * The dispatcher assigns an order (reservation: 0x8B00 then 0x8B01 busTp 2) and the app opens the
     * order screen. Not a grabbed offer: OrderManager.joinCompete sets COMPETING only after sending
     * 0xB01, and the loopback server's 0x8B01 often comes first (the app then cancels the won order).
     */
    protected GrabOrderSuccessActivity takeOrder() {
        int id = control("order?type=2&driver=" + DRIVER).get("orderId").getAsInt();
        GrabOrderSuccessActivity o = follow(GrabOrderSuccessActivity.class);
        // Status 8: ordered, passenger not on board.
        assertEquals(8, order(id).get("orderStatus").getAsInt());
        return o;
    }

    /** Confirms the passenger on board: ExecuteOrder.do, the meter started. */
    protected void pickUp(GrabOrderSuccessActivity o) {
        tap(o.findViewById(R.id.order_geton_sure));
        // Boarding needs the second confirmation in the dialog.
        tap(dialog().findViewById(R.id.get_on_sure));
        until(() -> o.findViewById(R.id.order_getoff_sure).isShown(), 10);
    }

    /** Drives east (steps in degrees of longitude), 30 s a step; a new meter first gets a fix where the car is. */
    protected void drive(double... steps) {
        if (seed) fix(lon);
        seed = false;
        // lon keeps growing across calls, so each drive continues from the last position.
        for (double d : steps) fix(lon += d);
    }

    /** A 3.8 km trip, until the order screen shows the fare past the start price (it refreshes every second). */
    protected void driveTrip(GrabOrderSuccessActivity o) {
        drive(0.002, 0.042);
        until(() -> number(o.findViewById(R.id.order_amount)) > 10f, 5);
    }

    private void fix(double at) {
        Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(at);
        l.setSpeed(10);
        l.setAccuracy(5);
        // Each fix is stamped 30 s after the last, starting at noon: 12:00:30, 12:01:00 and so on.
        l.setTime(fixTime += 30_000);
        // the location manager passes on at most one fix a second (its minimum interval)
        fixNanos = Math.max(fixNanos + 2_000_000_000L, SystemClock.elapsedRealtimeNanos());
        // Example: two fixes sent within the same test millisecond get stamps 2 s apart, past the
        // 1 s minimum.
        l.setElapsedRealtimeNanos(fixNanos);
        shadowOf(locations()).simulateLocation(l);
        // Delivers the fix to the listeners before returning.
        idle();
    }

    private android.location.LocationManager locations() {
        return (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Confirms the drop-off: the meter stops and the payment buttons appear. */
    protected void dropOff(GrabOrderSuccessActivity o) {
        tap(o.findViewById(R.id.order_getoff_sure));
        sure();
        until(() -> o.findViewById(R.id.order_cash_payment).isShown(), 10);
    }

    /** The number a text view shows; NaN while it shows none. */
    protected static float number(View v) {
        String t = text(v);
        // NaN compares false with every number, so waits like "> 10f" keep waiting while the view
        // is empty.
        return t.isEmpty() ? Float.NaN : Float.parseFloat(t);
    }

    protected JsonObject order(int id) {
        // Fetches the whole server state on every call, so each read is fresh.
        for (JsonElement e : control("state").getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("orderId").getAsInt() == id) return e.getAsJsonObject();
        throw new AssertionError("no order " + id);
    }

    /** The driver's current order on the server. */
    protected int currentOrder() {
        return driver(DRIVER).get("currentOrderId").getAsInt();
    }

    protected static float num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or JSON-null value gives NaN, which fails any numeric assertion instead of
        // throwing.
        return e == null || e.isJsonNull() ? Float.NaN : e.getAsFloat();
    }

    protected static int icon(View v) {
        // The resource id the shown drawable was created from, compared against R.drawable
        // constants.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
