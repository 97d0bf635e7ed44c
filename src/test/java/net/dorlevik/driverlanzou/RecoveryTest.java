package net.dorlevik.driverlanzou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;

import org.junit.Test;

/**
 * The app started anew (stored driver, on duty) while the server holds a current order: the
 * auto-login and auto on-duty bring the driver back to that order in the state the server has.
 */
public class RecoveryTest extends TripSteps {

    /** Status 8 (ordered, not on board): the order screen before pick-up, and the pick-up works. */
    @Test
    public void orderedOrderReopensTheOrderScreen() throws Exception {
        onDuty();
        takeOrder();
        // The id is read from the server before the restart, so the order can be checked after it.
        int id = currentOrder();

        restartApp();
        // restartApp launches the order screen, and the cast holds only if auto-login reached it.
        GrabOrderSuccessActivity o = (GrabOrderSuccessActivity) top();
        assertEquals("王女士", text(o.findViewById(R.id.order_passenger_name)));
        assertEquals("兰州火车站东广场", text(o.findViewById(R.id.order_address_start)));
        assertEquals("西关十字中心广场", text(o.findViewById(R.id.order_address_end)));
        pickUp(o);
        assertEquals(20, order(id).get("orderStatus").getAsInt());
    }

    /** Status 20 (on the trip): the order screen with the meter going on from the server's feeInfo. */
    @Test
    public void runningTripResumesTheMeterFromTheServersFees() throws Exception {
        onDuty();
        GrabOrderSuccessActivity o = takeOrder();
        int id = currentOrder();
        pickUp(o);
        drive(0.002);
        // Waits until the server holds a feeInfo object, so the restarted meter has server fees to
        // resume from.
        until(() -> order(id).get("feeInfo").isJsonObject(), 5);
        JsonObject fee = order(id).getAsJsonObject("feeInfo");

        restartApp();
        GrabOrderSuccessActivity again = (GrabOrderSuccessActivity) top();
        assertTrue(again.findViewById(R.id.order_getoff_sure).isShown());
        assertEquals(num(fee, "amount"), number(again.findViewById(R.id.order_amount)), 0.001);
        drive(0.04); // 3.6 km more, added to the mileage the server had
        until(() -> number(again.findViewById(R.id.order_amount)) > num(fee, "amount"), 5);
        // The mileage must be the server's value plus the new 3.6 km. For example, 0.18 km stored
        // gives about 3.78 km. The 0.11 tolerance absorbs display rounding.
        assertEquals(num(fee, "feeMile") + 3.6, number(again.findViewById(R.id.order_fee_mile)), 0.11);
    }

    /** Status 24 (awaiting payment): the paying state, polled until the passenger has paid. */
    @Test
    public void awaitingPaymentReturnsToThePayingState() throws Exception {
        onDuty();
        GrabOrderSuccessActivity o = takeOrder();
        int id = currentOrder();
        pickUp(o);
        driveTrip(o);
        dropOff(o);
        // The fare is read at drop-off, before paying, to compare with what the restarted screen
        // and the server show.
        float fare = number(o.findViewById(R.id.order_amount));
        tap(o.findViewById(R.id.order_online_payment));
        until(() -> order(id).get("orderStatus").getAsInt() == 24, 5);

        restartApp();
        GrabOrderSuccessActivity again = (GrabOrderSuccessActivity) top();
        assertTrue(again.findViewById(R.id.order_cash_payment).isShown());
        assertTrue(again.findViewById(R.id.order_online_payment).isShown());
        assertFalse(again.findViewById(R.id.order_geton_sure).isShown());
        assertEquals(fare, number(again.findViewById(R.id.order_amount)), 0.001);

        // The control call marks the order paid on the server. The app learns of it only by
        // polling.
        control("pay?orderId=" + id);
        until(() -> again.findViewById(R.id.order_pay_sucess_all).isShown(), 10); // GetOrderStatus.do every 6 s
        until(() -> order(id).get("meterAt").getAsLong() > 0, 3); // 0xB05
        // The meter report must carry the same fare the screen showed.
        assertEquals(fare, num(order(id), "meterAmount"), 0.001);
    }
}
