package net.dorlevik.driverlanzou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.service.OrderManager;

import org.junit.Test;

import platform.Platform;

/**
 * Each test follows one order or driver through the app, then checks what the server recorded by
 * reading the JSON from order(id) and driver(...).
 */
public class TripTest extends TripSteps {

    /** ExecuteOrder.do gives the tariff, fixes are billed, the fare shown rises, FeeReport.do every 10 s. */
    @Test
    public void pickUpRunsTheMeterOnTheTariff() {
        onDuty();
        GrabOrderSuccessActivity o = takeOrder();
        int id = currentOrder();
        pickUp(o);
        assertEquals(20, order(id).get("orderStatus").getAsInt());

        drive(0.002); // 0.18 km: past the start mile (0.1 km), the start price is due
        until(() -> text(o.findViewById(R.id.order_amount)).equals("10.0"), 5);
        assertEquals("1.4", text(o.findViewById(R.id.order_unit_price)));
        until(() -> num(order(id).getAsJsonObject("feeInfo"), "amount") == 10f, 5); // the start report

        drive(0.042); // 3.6 km more: past the 3 km included in the start price
        until(() -> number(o.findViewById(R.id.order_amount)) > 10f, 3);
        float fare = number(o.findViewById(R.id.order_amount));
        // Waits 13 s, longer than one 10 s report period, so at least one periodic report is sent
        // after the fare above was read.
        until(() -> num(order(id).getAsJsonObject("feeInfo"), "amount") == fare, 13); // the 10 s report
    }

    /** Cash payment: the meter stops, FeeReport.do payType 0, the poll sees 9: 0xB07 and the 0xB05 record; continue. */
    @Test
    public void cashPaymentSendsTheMeterRecordAndContinueReturnsHome() {
        onDuty();
        GrabOrderSuccessActivity o = takeOrder();
        int id = currentOrder();
        drive(); // a fix before the passenger boards: the boarding record is located
        pickUp(o);
        // After pickUp the boarding record has state 1; the drive() before boarding gave that
        // record its location.
        assertEquals(1, OrderManager.getInstance().getEmptyForHave().getState0().intValue());
        driveTrip(o);
        dropOff(o);
        float fare = number(o.findViewById(R.id.order_amount));

        tap(o.findViewById(R.id.order_cash_payment));
        // Status 9 can appear before the records, so the records are awaited separately below.
        until(() -> order(id).get("orderStatus").getAsInt() == 9, 5);
        // 10 s is longer than one 6 s poll period, so one poll is enough to show the panel.
        until(() -> o.findViewById(R.id.order_pay_sucess_all).isShown(), 10); // GetOrderStatus.do every 6 s
        until(() -> order(id).get("confirmedAt").getAsLong() > 0 && order(id).get("meterAt").getAsLong() > 0, 3); // 0xB07, 0xB05
        JsonObject paid = order(id);
        // The meter stopped at drop-off, so the fare read then must equal the amount in the meter
        // record.
        assertEquals(fare, num(paid, "meterAmount"), 0.001);
        assertEquals(0, paid.get("dealType").getAsInt());

        tap(o.findViewById(R.id.order_continue_orders));
        assertTrue(top() instanceof HomepageActivity);
        assertEquals("已抢1单", text(top().findViewById(R.id.homepage_order_num)));
    }

    /** Online payment: FeeReport.do payType 1 leaves the order awaiting payment; the passenger pays (15). */
    @Test
    public void onlinePaymentWaitsForThePassenger() {
        onDuty();
        GrabOrderSuccessActivity o = takeOrder();
        int id = currentOrder();
        pickUp(o);
        driveTrip(o);
        dropOff(o);
        float fare = number(o.findViewById(R.id.order_amount));

        tap(o.findViewById(R.id.order_online_payment));
        // While waiting, the payment button shows the waiting text and is disabled, so it cannot
        // be tapped again.
        assertEquals(app.getString(R.string.order_wait_pay_online), text(o.findViewById(R.id.order_online_payment)));
        assertFalse(o.findViewById(R.id.order_online_payment).isEnabled());
        until(() -> order(id).get("orderStatus").getAsInt() == 24, 5);
        // Status 24 alone does not show the success panel; it appears only after the passenger
        // pays.
        assertFalse(o.findViewById(R.id.order_pay_sucess_all).isShown());

        assertEquals(15, control("pay?orderId=" + id).get("orderStatus").getAsInt());
        until(() -> o.findViewById(R.id.order_pay_sucess_all).isShown(), 10);
        until(() -> order(id).get("confirmedAt").getAsLong() > 0 && order(id).get("meterAt").getAsLong() > 0, 3); // 0xB07, 0xB05
        JsonObject paid = order(id);
        assertEquals(fare, num(paid, "meterAmount"), 0.001);
        // Online payment records dealType 9, and cash records 0.
        assertEquals(9, paid.get("dealType").getAsInt());
    }

    /** A fix is stored and reported by 0x0200 every 15 s; network and GPS icons switch on. */
    @Test
    public void locationIsReportedAndShown() {
        HomepageActivity home = loginAs(DRIVER);
        assertEquals(R.drawable.gateway_off, icon(home.findViewById(R.id.homepage_status_network)));
        assertEquals(R.drawable.position_off, icon(home.findViewById(R.id.homepage_status_location)));
        goOnDuty(home);
        until(() -> icon(home.findViewById(R.id.homepage_status_network)) == R.drawable.gateway_on, 5);
        // The baseline is read after going on duty, so only positions reported after it make the
        // count rise.
        int before = driver(DRIVER).get("positions").getAsInt();

        gps(36.06, 103.83, 30);
        // 20 s is longer than the 15 s report period.
        until(() -> Math.abs(driver(DRIVER).get("lat").getAsDouble() - 36.06) < 1e-5, 20); // next 0x0200 of LocationThread
        JsonObject d = driver(DRIVER);
        assertEquals(103.83, d.get("lon").getAsDouble(), 1e-5);
        assertTrue(d.get("positions").getAsInt() > before);
        until(() -> icon(home.findViewById(R.id.homepage_status_location)) == R.drawable.position_on, 2);
    }

    /** The server closes the session; the app goes on duty again (recovery) and reconnects (0xB03). */
    @Test
    public void closedSessionReconnectsThroughAutoOnDuty() throws Exception {
        HomepageActivity home = onDuty();
        // Both counts are taken before the session closes, so only the recovery traffic raises
        // them.
        int b03 = count("0xB03");
        int onDuty = count("DriverOnDuty.do");

        serverClosesSession(DRIVER);
        until(() -> count("0xB03") > b03, 10);
        assertTrue(count("DriverOnDuty.do") > onDuty);
        assertTrue(driver(DRIVER).get("reachable").getAsBoolean());
        until(() -> icon(home.findViewById(R.id.homepage_status_network)) == R.drawable.gateway_on, 2);
    }

    /** Lines of the server's log (the last 60, kept across resets) since this test's reset that hold WHAT. */
    private int count(String what) {
        // n restarts at every " reset" line. If the reset line has already dropped out of the 60
        // kept lines, lines from earlier tests are counted too.
        int n = 0;
        for (JsonElement l : control("state").getAsJsonArray("log"))
            if (l.getAsString().endsWith(" reset")) n = 0;
            else if (l.getAsString().contains(what)) n++;
        return n;
    }

    /** The dispatch server drops the driver's connection (the stand-in has no control call for it). */
    private static void serverClosesSession(String mobile) throws Exception {
        // Reflection reaches the running server's private map of drivers, keyed by mobile number.
        Object driver = ((Map<?, ?>) field(Platform.start(), "drivers")).get(mobile);
        Object conn = field(driver, "conn");
        // getDeclaredMethod finds only a close() declared on the connection's own class, and
        // setAccessible lets it be called whatever its access.
        java.lang.reflect.Method close = conn.getClass().getDeclaredMethod("close");
        close.setAccessible(true);
        close.invoke(conn);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the exact runtime class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
