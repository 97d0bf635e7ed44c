/*
 * Order scenarios run end to end. Each test logs in the ZHANG driver and goes on duty, then steers
 * the platform through its control endpoints (order, cancel, frame, message) and checks the app's
 * pop-up, order screen, dialogs, speech, OrderManager status and the platform's state of orders,
 * acknowledgements and log. Speech is captured by swapping System.out before each test and
 * restoring it after. The last test calls OrderManager directly with hand-built D8B00, D8B01 and
 * D8B09 beans and backdated order times to reach each timeout.
 */
package net.dorlevik.driverlanzou;

import static net.dorlevik.driverlanzou.enums.OrderStatus.*;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.dorlevik.driverlanzou.activity.BNGuideActivity;
import net.dorlevik.driverlanzou.activity.GrabOrderSuccessActivity;
import net.dorlevik.driverlanzou.activity.HomepageActivity;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.D8B00;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.socket.bean.D8B09;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import platform.Platform;

/** Order offer, grab and reservation; the order screen and its cancels; dispatch messages and the logs window; OrderManager's branches. */
public class OrderTest extends AppTestBase {
    /**
     * The assertions compare the pop-up, order screen and speech with these addresses, so the
     * platform's orders must carry them.
     */
    static final String ZHANG = "13800000001", LI = "13800000002", PICKUP = "兰州火车站东广场", DEST = "西关十字中心广场";
    /**
     * These are the pickup coordinates: a fix here is too close for navigation, and they appear in
     * the navigation end text.
     */
    static final double PLAT = 36.03265, PLON = 103.85230;

    /**
     * The list is synchronized because println can run on any app thread; spoken() also locks it,
     * since streaming a synchronized list is not itself synchronized.
     */
    private final List<String> said = Collections.synchronizedList(new ArrayList<>());
    /**
     * The real System.out, kept so it can be restored and every line still printed.
     */
    private PrintStream console;

    /** 0x8B00 → pop-up with the address, 30 s countdown, speech; grab → 0xB01 → won → order screen. */
    @Test
    public void offerPopsUpCountsDownSpeaksAndAWonGrabOpensTheOrderScreen() throws Exception {
        HomepageActivity home = onDuty();
        int id = offer(home);
        assertEquals(PICKUP, text(inPopup(home, R.id.order_pop_address)));
        TextView tip = home.findViewById(R.id.homepage_tip);
        int shown = seconds(tip);
        // Either 30 or 29 is accepted, because one tick may already have passed before the text
        // was read.
        assertTrue(text(tip), shown == 30 || shown == 29);
        // Waiting for exactly one second fewer shows the countdown is running, not just shown
        // once.
        until(() -> seconds(tip) == shown - 1, 3);
        assertTrue(spoken("您有新的订单，乘客上车地点：" + PICKUP));
        // The first pop-up is captured so it can be checked as dismissed once the second tip
        // replaces the field.
        PopupWindow first = popup(home);
        UiManager.getInstance().orderTip(PICKUP); // a second tip while the popup shows replaces it
        idle();
        assertFalse(first.isShowing());
        assertTrue(popup(home).isShowing());

        GrabOrderSuccessActivity order = grab(home);
        assertOrderScreen(order, R.string.passenger_title_name_now);
        assertTrue(spoken("抢单成功，乘客王女士，起点" + PICKUP + "，终点" + DEST));
        // The platform records the order with status 8 and with this driver as its holder.
        assertEquals(8, order(id).get("orderStatus").getAsInt());
        assertEquals(ZHANG, order(id).get("driver").getAsString());
    }

    /** A lost grab restores the homepage with a message; a closed offer is rejected and not offered again. */
    @Test
    public void lostGrabRestoresTheHomepageAndAClosedOfferIsNotOfferedAgain() throws Exception {
        HomepageActivity home = onDuty();
        int lost = offer(home);
        // The other driver wins the order first over its own socket, so this driver's grab below
        // is refused.
        grabAsOtherDriver(lost);
        tap(inPopup(home, R.id.order_pop_grab));
        until(() -> app.getString(R.string.order_order_fail).equals(shownText()), 10);
        assertTrue(spoken("抢单失败"));
        assertSame(home, top());
        // After a lost grab, the pop-up is gone, the listen button shows its idle text and
        // OrderManager is IDLE.
        assertFalse(popup(home).isShowing());
        assertEquals(app.getString(R.string.homepage_listen), text(home.findViewById(R.id.homepage_listen)));
        assertEquals(IDLE, status());
        tap(dialog().findViewById(R.id.text_message_cancel));

        int closed = offer(home);
        tap(inPopup(home, R.id.order_pop_close));
        assertFalse(popup(home).isShowing());
        assertEquals(IDLE, status());
        // the same order once more: acknowledged, not shown
        control("frame?cmd=0x8B00&driver=" + ZHANG + "&body=" + hex(ByteBuffer.allocate(11).putInt(closed).array())
                + hex(PICKUP.getBytes(Charset.forName("GBK"))));
        // Three acknowledgements are expected: the lost offer, the closed offer and this repeat
        // are each acknowledged once.
        until(() -> acks("0x8B00") == 3, 10);
        // One more idle runs anything posted after the acknowledgement, before checking that the
        // pop-up stayed hidden.
        idle();
        assertFalse(popup(home).isShowing());
        assertEquals(IDLE, status());
    }

    /** A reservation (0x8B00, then 0x8B01 with busTp 2) opens the order screen as an assigned order. */
    @Test
    public void reservationOpensTheOrderScreen() throws Exception {
        onDuty();
        // An order of type 2 is assigned straight to this driver, with no grab.
        JsonObject r = control("order?type=2&driver=" + ZHANG);
        assertTrue(r.toString(), r.get("assigned").getAsBoolean());
        assertOrderScreen(follow(GrabOrderSuccessActivity.class), R.string.passenger_title_name_assigned);
        assertTrue(spoken("您有一个指派订单，乘客王女士，起点" + PICKUP + "，终点" + DEST));
        assertEquals(ORDERED, status());
    }

    /** Calls to the passenger and the service line, navigation refused near the passenger and opened from afar, driver cancel. */
    @Test
    public void orderScreenCallsNavigatesAndTheDriverCancels() throws Exception {
        HomepageActivity home = onDuty();
        int id = offer(home);
        GrabOrderSuccessActivity order = grab(home);
        tap(order.findViewById(R.id.order_call_phone));
        // assertCall checks the last started intent, which is recorded by open and never built as
        // an activity.
        assertCall("tel:13900009999");
        tap(order.findViewById(R.id.order_service_phone));
        assertCall("tel:010-55550100");

        // A fix exactly at the pickup point with speed 0 makes the app refuse to navigate.
        gps(PLAT, PLON, 0);
        tap(order.findViewById(R.id.order_navigator));
        assertEquals("当前距离乘客点过近，无法开启导航！", ShadowToast.getTextOfLatestToast());
        assertSame(order, top());
        pause(1100); // the app asks for a fix at most once a second
        // This fix is about 0.017° north and 0.052° west of the pickup, roughly 1.9 km and 4.7 km,
        // so about 5 km away.
        gps(36.0500, 103.8000, 30);
        tap(order.findViewById(R.id.order_navigator));
        BNGuideActivity guide = follow(BNGuideActivity.class);
        // The end text shows PICKUP followed by longitude and then latitude in parentheses.
        assertEquals(app.getString(R.string.screens_navigation_end) + PICKUP + " (" + PLON + ", " + PLAT + ")",
                text(guide.findViewById(R.id.navigation_end)));
        tap(guide.findViewById(R.id.navigation_back));
        // The same order screen instance returns, so it was covered, not finished.
        assertSame(order, follow(GrabOrderSuccessActivity.class));

        tap(order.findViewById(R.id.order_cancel));
        sure();
        assertSame(home, follow(HomepageActivity.class));
        until(() -> ZHANG.equals(order(id).get("releasedBy").getAsString()), 10);
        // After the driver's cancel, the platform has status 1 and records this driver as having
        // released the order.
        assertEquals(1, order(id).get("orderStatus").getAsInt());
        assertEquals(IDLE, status());
    }

    /** The passenger cancels (0x8B09): spoken, told, acknowledged, back to the homepage. */
    @Test
    public void passengerCancelIsSpokenAndReturnsToTheHomepage() throws Exception {
        HomepageActivity home = onDuty();
        int id = offer(home);
        grab(home);
        // The cancel endpoint reports which driver it notified, which must be this one.
        assertEquals(ZHANG, control("cancel?orderId=" + id).get("notified").getAsString());
        until(() -> app.getString(R.string.order_order_canceled).equals(shownText()), 10);
        assertTrue(spoken("乘客已取消订单"));
        tap(dialog().findViewById(R.id.text_message_cancel));
        assertSame(home, follow(HomepageActivity.class));
        assertEquals(IDLE, status());
        // The passenger cancel is acknowledged exactly once.
        until(() -> acks("0x8B09") == 1, 5);
    }

    /** 0x8300 shown and/or spoken by its flags, always acknowledged; 0x8001 replies in the logs window; 0x8BF0 and others logged. */
    @Test
    public void dispatchMessagesFollowTheirFlagsRepliesShowInTheLogsAndOtherCommandsAreLogged() throws Exception {
        HomepageActivity home = onDuty();
        // Flags 1 show and speak the message, flags 4 only show it, flags 8 only speak it and
        // flags 0 do neither; each is still acknowledged, since message() waits for that.
        message(1, "请到东站排队");
        assertEquals("请到东站排队", shownText());
        assertTrue(spoken("收到调度消息：请到东站排队"));
        tap(dialog().findViewById(R.id.text_message_cancel));
        message(4, "只显示");
        assertEquals("只显示", shownText());
        assertFalse(spoken("只显示"));
        tap(dialog().findViewById(R.id.text_message_cancel));
        message(8, "只播报");
        assertNull(dialog());
        assertTrue(spoken("收到调度消息：只播报"));
        message(0, "不显示不播报");
        assertNull(dialog());
        assertFalse(spoken("不显示不播报"));

        // 0x8BF0 is sent with no body and 0x8F01 with one byte; the app logs both under the SOCKET
        // tag.
        control("frame?cmd=0x8BF0&driver=" + ZHANG);
        control("frame?cmd=0x8F01&driver=" + ZHANG + "&body=01");
        // The discard log joins the int in decimal, so 0x8F01 appears as 36609.
        until(() -> logged("GET D8BF0") && logged("discard msg:" + 0x8F01), 10);

        tap(home.findViewById(R.id.homepage_logs));
        CharSequence[] items = shadowOf((AlertDialog) dialog()).getItems();
        // The logs window must list the on-duty command sent by goOnDuty, as B03 followed by two
        // hh:mm:ss times.
        assertTrue(Arrays.toString(items), Arrays.stream(items).anyMatch(i -> i.toString().matches("B03,\\d\\d:\\d\\d:\\d\\d,\\d\\d:\\d\\d:\\d\\d")));
    }

    /** OrderManager: a given-up offer's repeat is ignored; an offer, a reservation and a grab each time out; a win after that is refused (0xB08). */
    @Test
    public void orderManagerIgnoresAGivenUpOfferTimesOutEachWaitingStateAndRefusesALateWin() throws Exception {
        HomepageActivity home = onDuty();
        OrderManager om = OrderManager.getInstance();
        // A given-up offer: rememberLast before rejectCompete keeps its id, so the same busId 7001
        // offered again leaves the status at IDLE.
        om.queryCompete(summary(7001, 0));
        assertEquals(QUERYCOMPETE, status());
        om.rememberLast();
        om.rejectCompete();
        assertEquals(IDLE, status());
        om.queryCompete(summary(7001, 0));
        assertEquals(IDLE, status());

        om.queryCompete(summary(7002, 0));
        until(() -> popup(home) != null && popup(home).isShowing(), 5);
        // Backdating the offer by 27 s means that after the 1.2 s pause it is about 28.2 s old and
        // still on offer; within 5 s more it passes 30 s, and the pop-up closes and the status
        // falls to IDLE.
        om.setOrderTime(ago(Calendar.SECOND, 27));
        pause(1200);
        assertEquals(QUERYCOMPETE, status());
        until(() -> status() == IDLE && !popup(home).isShowing(), 5);

        om.queryAppoint(summary(7003, 2));
        assertEquals(APPOINTING, status());
        // A reservation backdated 31 s is given up within 3 s.
        om.setOrderTime(ago(Calendar.SECOND, 31));
        until(() -> status() == IDLE, 3);

        om.queryCompete(summary(7004, 0));
        // The status is forced to COMPETING, as if the grab had been sent; backdating by 31
        // minutes makes that wait time out.
        om.setStatus(COMPETING);
        om.setOrderTime(ago(Calendar.MINUTE, 31));
        until(() -> status() == IDLE, 3);
        om.getOrderResult(win(7004));
        // The late win is refused, and the platform logs the 0xB08 it received for order 7004.
        until(() -> serverLog("0xB08 order 7004 from " + ZHANG), 3);
        D8B09 cancel = new D8B09();
        cancel.setBusId(7004);
        om.userCancelOrder(cancel); // the passenger cancels after the order is gone: ignored
        assertEquals(IDLE, status());
    }

    // ---------------------------------------------------------------- helpers

    /** The speech stand-in prints each utterance as a line "[TTS ...] text": those lines are kept. */
    @Before
    public void captureSpeech() {
        console = System.out;
        // Only println(String) is intercepted, with autoflush on; every line is still passed to
        // the real console.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                // Only lines starting with "[TTS" are kept.
                if (line != null && line.startsWith("[TTS")) said.add(line);
                console.println(line);
            }
        });
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    private boolean spoken(String text) {
        synchronized (said) {
            // This is a substring match against every line captured in this test; JUnit makes a
            // new instance for each test, so the list starts empty.
            return said.stream().anyMatch(l -> l.contains(text));
        }
    }

    private HomepageActivity onDuty() {
        HomepageActivity home = loginAs(ZHANG);
        goOnDuty(home);
        return home;
    }

    /** A new order from the platform, on offer in the pop-up; returns its id. */
    private int offer(HomepageActivity home) {
        // An order of type 0 is offered rather than assigned; the pop-up field is null until the
        // first offer, hence the null check.
        int id = control("order?type=0").get("orderId").getAsInt();
        until(() -> popup(home) != null && popup(home).isShowing() && status() == QUERYCOMPETE, 10);
        return id;
    }

    private GrabOrderSuccessActivity grab(HomepageActivity home) {
        tap(inPopup(home, R.id.order_pop_grab));
        return follow(GrabOrderSuccessActivity.class);
    }

    private void assertOrderScreen(GrabOrderSuccessActivity order, int title) {
        assertEquals(app.getString(title), text(order.findViewById(R.id.order_title_name)));
        assertEquals("王女士", text(order.findViewById(R.id.order_passenger_name)));
        assertEquals(PICKUP, text(order.findViewById(R.id.order_address_start)));
        assertEquals(DEST, text(order.findViewById(R.id.order_address_end)));
    }

    /** The seconds left in the countdown "您只有N秒抢单时间哦！". */
    private static int seconds(TextView tip) {
        String t = text(tip);
        assertTrue(t, t.startsWith("您只有") && t.endsWith("秒抢单时间哦！"));
        // The prefix has 3 characters and the suffix 7, so for example "您只有30秒抢单时间哦！" gives
        // substring(3, 12 - 7) = "30".
        return Integer.parseInt(t.substring(3, t.length() - 7));
    }

    /** The text of the message dialog in front, or null. */
    private static String shownText() {
        // Null when no dialog is showing or the dialog has no message content view.
        View v = dialog() == null ? null : dialog().findViewById(R.id.text_message_content);
        return v == null ? null : text(v);
    }

    private static OrderStatus status() {
        return OrderManager.getInstance().getStatus();
    }

    private static PopupWindow popup(HomepageActivity home) {
        try {
            // The private popupWindow field is read by reflection; it is null before the first
            // offer.
            return (PopupWindow) get(HomepageActivity.class, "popupWindow", home);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View inPopup(HomepageActivity home, int id) {
        // Throws NullPointerException if no pop-up has been created yet.
        return popup(home).getContentView().findViewById(id);
    }

    private JsonObject order(int id) {
        // Searches the orders array of /control/state by id and fails the test if the id is
        // absent.
        for (JsonElement o : control("state").getAsJsonArray("orders"))
            if (o.getAsJsonObject().get("orderId").getAsInt() == id) return o.getAsJsonObject();
        throw new AssertionError("no order " + id);
    }

    /** Acknowledgements (0x0001) the platform got from the driver for that command. */
    private int acks(String cmd) {
        int n = 0;
        // Entries are strings that start with the command and "#", and the "#" keeps one command
        // from matching another that starts with the same characters.
        for (JsonElement a : driver(ZHANG).getAsJsonArray("acks")) if (a.getAsString().startsWith(cmd + "#")) n++;
        return n;
    }

    /** A 0x8300 with these flags; returns once the app has acknowledged it. */
    private void message(int flags, String text) throws Exception {
        int before = acks("0x8300");
        control("message?flags=" + flags + "&driver=" + ZHANG + "&text=" + URLEncoder.encode(text, "UTF-8"));
        // Waits for exactly one more acknowledgement than before, and the idle that follows lets
        // the dialog or speech appear before the caller checks.
        until(() -> acks("0x8300") == before + 1, 10);
        idle();
    }

    private boolean serverLog(String line) {
        // The whole log is searched as JSON text, so the line only has to appear somewhere in it.
        return control("state").get("log").toString().contains(line);
    }

    private static boolean logged(String msg) {
        // Needs an exact message match among the SOCKET-tagged log entries.
        return ShadowLog.getLogsForTag("SOCKET").stream().anyMatch(l -> msg.equals(l.msg));
    }

    private void assertCall(String tel) {
        // Only the most recently started intent is checked.
        Intent call = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(tel, call.getDataString());
    }

    /** The other driver's terminal grabs the order first: 0xB01 over a connection of its own. */
    private void grabAsOtherDriver(int busId) throws Exception {
        try (Socket s = new Socket(Platform.HOST, Platform.DISPATCH_PORT)) {
            // The frame holds a 2-byte command 0x0B01, a 2-byte body length of 4, a six-byte
            // field, a 2-byte serial of 1 and a 4-byte busId, 16 bytes in all, with byte 16 left
            // zero for the check.
            ByteBuffer f = ByteBuffer.allocate(17).putShort((short) 0x0B01).putShort((short) 4)
                    .put(new byte[] {0, 0, 0x10, 0, 0, 0x02}).putShort((short) 1).putInt(busId);
            // The check byte is the XOR of bytes 0 to 15, computed before escaping; it starts from
            // the zero the buffer was allocated with.
            for (int i = 0; i < 16; i++) f.array()[16] ^= f.array()[i];
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(0x7e);
            // Each 0x7e byte is escaped as 7d 02 and each 0x7d as 7d 01, and the result is wrapped
            // in 0x7e flags at both ends.
            for (byte b : f.array()) o.writeBytes(b == 0x7e ? new byte[] {0x7d, 2} : b == 0x7d ? new byte[] {0x7d, 1} : new byte[] {b});
            o.write(0x7e);
            s.getOutputStream().write(o.toByteArray());
            // The wait runs inside the try, so the socket stays open until the platform records
            // LI; toString of a JSON string includes its quotes, hence the quoted comparison.
            until(() -> order(busId).get("driver").toString().equals("\"" + LI + "\""), 5);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // & 0xff turns each byte into 0 to 255, so for example 0xD5 is written as "d5".
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static D8B00 summary(int busId, int busTp) {
        // Only busId, busTp and address are set; busTp is 0 for an offer and 2 for a reservation
        // in the tests above.
        D8B00 s = new D8B00();
        s.setBusId(busId);
        s.setBusTp(busTp);
        s.setAddress(PICKUP);
        return s;
    }

    private static D8B01 win(int busId) {
        // Carries the passenger and both addresses that a win would bring, with busTp 0.
        D8B01 d = new D8B01();
        d.setBusId(busId);
        d.setBusTp(0);
        d.setUserName("王女士");
        d.setStartAddress(PICKUP);
        d.setEndAddress(DEST);
        return d;
    }

    private static Calendar ago(int field, int amount) {
        // For example, ago(Calendar.SECOND, 27) is now minus 27 seconds.
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        return c;
    }

    /** Lets time pass with the main looper running. */
    private void pause(long ms) throws InterruptedException {
        // Uses the wall clock and idles about every 50 ms, so the looper clock and any app threads
        // advance together.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }
}
