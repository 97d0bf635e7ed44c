/*
 * Stand-in for the two servers the driver app talks to, neither of which exists here:
 *  - the HTTP "AppService" (SERVICE_URL + <Name>.do, POST form field jsonParam holding JSON, JSON
 *    answers), served by HttpSide on 127.0.0.1:48080 (together with a /control/ interface that plays
 *    passenger and dispatcher), and
 *  - the dispatch socket server (JT/T 905-style binary frames on SERVER_PORT), served by
 *    DispatchSide on 127.0.0.1:50006.
 * This file holds start/main, the data file (platform.json: drivers, tariff, versions, order
 * defaults) and the one shared state both sides read and change. Test-scope only, not part of the
 * app; it speaks the wire formats itself and uses none of the app's classes.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Platform {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 48080, DISPATCH_PORT = 50006;
    /** Order statuses: 8, 9, 11, 15, 20, 24 as the app reads them; 1 and 2 are this stand-in's own. */
    static final int PENDING = 1, CANCELLED = 2, ORDERED = 8, PAID_CASH = 9, PAID = 11, PAID_ONLINE = 15,
            RUNNING = 20, AWAITING_PAY = 24;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static Platform instance;

    final JsonObject data;
    final Map<String, Driver> drivers = new LinkedHashMap<>();   // by mobile
    final Map<Integer, Order> orders = new LinkedHashMap<>();    // by order id (busId in frames)
    final Deque<String> log = new ArrayDeque<>();
    final Random random = new Random();
    int curVersion, minVersion, nextOrderId = 1001;
    DispatchSide dispatch;
    HttpSide http;

    static final class Driver {
        final transient JsonObject info;
        final String mobile, isuId, svrId;
        String verifyCode, deviceId, reportedCarNo;
        boolean loggedIn, onDuty, terminalOnDuty;
        long onDutyTime;
        transient DispatchSide.Conn conn;
        double lat, lon, speed;
        long posTime;
        int positions;
        final Deque<String> acks = new ArrayDeque<>();

        Driver(JsonObject info) {
            this.info = info;
            mobile = info.get("mobile").getAsString();
            isuId = info.get("isuId").getAsString();
            svrId = info.get("svrId").getAsString();
        }

        boolean reachable() {
            return conn != null && conn.open;
        }
    }

    /** An order; its first fields carry vo.OrderInfo's names, so orderInfo() is a plain copy of them. */
    static final class Order {
        int orderId, orderType, orderStatus;
        long orderTime;
        String simpleMsg, customerName, orderTel, pickupPlace, destPlace;
        double orderLat, orderLon, destLat, destLon, serviceCost;
        String driver, releasedBy = "";
        long needTime, pickedUpAt, payingAt, paidAt, meterAt, confirmedAt;
        JsonObject feeInfo;
        Float amount, meterAmount, meterMileage;
        Integer payType, dealType;
        final List<String> offeredTo = new ArrayList<>(), lostGrabs = new ArrayList<>();
    }

    private Platform(JsonObject data) {
        this.data = data;
        load();
    }

    /** Starts both servers once per process; returns when 48080 and 50006 both listen. */
    public static synchronized Platform start() {
        if (instance == null) {
            Platform p = new Platform(readData());
            try {
                p.dispatch = new DispatchSide(p);
                p.http = new HttpSide(p);
            } catch (Exception e) {
                if (p.dispatch != null) p.dispatch.close();
                throw new IllegalStateException("platform stand-in could not listen on " + HOST + ":" + HTTP_PORT
                        + " and " + DISPATCH_PORT + ": " + e, e);
            }
            instance = p;
            System.out.println("[platform] AppService http://" + HOST + ":" + HTTP_PORT + "/AppService/, dispatch "
                    + HOST + ":" + DISPATCH_PORT + ", control http://" + HOST + ":" + HTTP_PORT + "/control/state");
        }
        return instance;
    }

    /** Back to the data file's state: sessions, duty, orders and versions cleared, sockets closed. */
    public static void reset() {
        Platform p = start();
        List<DispatchSide.Conn> conns;
        synchronized (p) {
            conns = new ArrayList<>();
            for (Driver d : p.drivers.values()) if (d.conn != null) conns.add(d.conn);
            p.drivers.clear();
            p.orders.clear();
            p.load();
            p.note("reset");
        }
        for (DispatchSide.Conn c : conns) c.close();
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private void load() {
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            Driver d = new Driver(e.getAsJsonObject());
            drivers.put(d.mobile, d);
        }
        JsonObject v = data.getAsJsonObject("version");
        curVersion = v.get("cur").getAsInt();
        minVersion = v.get("min").getAsInt();
    }

    private static JsonObject readData() {
        try (InputStream in = Platform.class.getResourceAsStream("/platform.json")) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
            File f = new File(System.getProperty("platform.data", "stubs/platform/platform.json"));
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("platform.json not found on the classpath nor as a file", e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject answer(int errCode, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", errCode);
        o.addProperty("errMsg", errMsg);
        return o;
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k, int def) {
        try {
            return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    synchronized void note(String line) {
        String stamped = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line;
        System.out.println("[platform] " + stamped);
        log.addLast(stamped);
        while (log.size() > 60) log.removeFirst();
    }

    String downloadUrl() {
        return String.format(data.getAsJsonObject("version").get("url").getAsString(), curVersion);
    }

    Driver driverByIsu(String isu) {
        for (Driver d : drivers.values()) if (strip0(d.isuId).equals(strip0(isu))) return d;
        return null;
    }

    private static String strip0(String s) {
        String t = s.replaceFirst("^0+", "");
        return t.isEmpty() ? "0" : t;
    }

    Order currentOrder(String mobile) {
        for (Order o : orders.values())
            if (mobile.equals(o.driver) && (o.orderStatus == ORDERED || o.orderStatus == RUNNING || o.orderStatus == AWAITING_PAY)) return o;
        return null;
    }

    static boolean paid(Order o) {
        return o.orderStatus == PAID_CASH || o.orderStatus == PAID || o.orderStatus == PAID_ONLINE;
    }

    /** The order as vo.OrderInfo reads it. */
    static JsonObject orderInfo(Order o) {
        JsonObject all = GSON.toJsonTree(o).getAsJsonObject(), j = new JsonObject();
        for (String k : new String[] {"orderId", "orderType", "orderStatus", "orderTime", "simpleMsg", "orderLat", "orderLon",
                "destLat", "destLon", "serviceCost", "orderTel", "customerName", "pickupPlace", "destPlace"}) j.add(k, all.get(k));
        return j;
    }

    // ---------------------------------------------------------------- AppService (HTTP)

    synchronized JsonObject checkVersion(JsonObject req) {
        JsonObject a = answer(0, "");
        a.addProperty("curVersion", curVersion);
        a.addProperty("minVersion", minVersion);
        a.addProperty("url", downloadUrl());
        note("CheckVersion: app version " + num(req, "version", -1) + ", cur " + curVersion + ", min " + minVersion);
        return a;
    }

    synchronized JsonObject getVerifyCode(JsonObject req) {
        Driver d = drivers.get(String.valueOf(str(req, "mobile")));
        if (d == null) return answer(1, "该手机号未注册");
        d.verifyCode = String.format("%06d", random.nextInt(1000000));
        note("SMS to " + d.mobile + ": 验证码 " + d.verifyCode);
        JsonObject a = answer(0, "");
        a.addProperty("verifyCode", d.verifyCode);
        return a;
    }

    synchronized JsonObject login(JsonObject req) {
        Driver d = drivers.get(String.valueOf(str(req, "mobile")));
        if (d == null) return answer(1, "该手机号未注册");
        if (d.verifyCode == null || !d.verifyCode.equals(str(req, "verifyCode"))) return answer(2, "验证码错误");
        d.loggedIn = true;
        JsonObject a = answer(0, "");
        for (String k : new String[] {"isuId", "compId", "compName", "svrId", "carNo", "driverName", "driverLevel"})
            a.add(k, d.info.get(k));
        note("login " + d.mobile);
        return a;
    }

    synchronized JsonObject onDuty(JsonObject req) {
        Driver d = drivers.get(String.valueOf(str(req, "mobile")));
        if (d == null) return answer(1, "该手机号未注册");
        if (!d.loggedIn) return answer(4, "司机未登录");
        if (!d.onDuty) {
            d.onDuty = true;
            d.onDutyTime = System.currentTimeMillis();
        }
        d.deviceId = str(req, "deviceId");
        JsonObject a = answer(0, "");
        a.addProperty("onDutyTime", d.onDutyTime);
        Order o = currentOrder(d.mobile);
        if (o != null && num(req, "needOrder", 0) == 1) {
            a.addProperty("ordered", 1);
            a.add("currentOrder", orderInfo(o));
            a.add("feeStrategy", data.get("feeStrategy"));
            a.add("feeInfo", o.feeInfo);
        } else {
            a.addProperty("ordered", 0);
        }
        note("on duty " + d.mobile + (o != null ? " with order " + o.orderId + " status " + o.orderStatus : ""));
        return a;
    }

    synchronized JsonObject offDuty(JsonObject req) {
        Driver d = drivers.get(String.valueOf(str(req, "mobile")));
        if (d == null) return answer(1, "该手机号未注册");
        if (!d.onDuty) return answer(3, "司机未上班");
        Order o = currentOrder(d.mobile);
        if (o != null) return answer(5, "有未完成的订单");
        d.onDuty = false;
        JsonObject a = answer(0, "");
        a.addProperty("onDutyTime", d.onDutyTime);
        note("off duty " + d.mobile);
        return a;
    }

    synchronized JsonObject executeOrder(JsonObject req) {
        Order o = orders.get(num(req, "orderId", -1));
        String mobile = str(req, "mobile");
        if (o == null) return answer(1, "订单不存在");
        if (mobile == null || !mobile.equals(o.driver)) return answer(2, "订单不属于该司机");
        if (o.orderStatus != ORDERED && o.orderStatus != RUNNING) return answer(3, "订单状态不能上车: " + o.orderStatus);
        if (o.orderStatus == ORDERED) {
            o.orderStatus = RUNNING;
            o.pickedUpAt = System.currentTimeMillis();
        }
        JsonObject a = answer(0, "");
        a.add("feeStrategy", data.get("feeStrategy"));
        note("order " + o.orderId + " picked up -> " + o.orderStatus);
        return a;
    }

    synchronized JsonObject feeReport(JsonObject req) {
        Order o = orders.get(num(req, "orderId", -1));
        if (o == null) return answer(1, "订单不存在");
        int reportType = num(req, "reportType", -1), payType = num(req, "payType", 0);
        boolean end = reportType == 2;
        if (!(o.orderStatus == RUNNING || (end && o.orderStatus == AWAITING_PAY)))
            return answer(3, "订单状态不能计费: " + o.orderStatus);
        if (req.has("feeInfo") && req.get("feeInfo").isJsonObject()) {
            o.feeInfo = req.getAsJsonObject("feeInfo");
            if (o.feeInfo.has("amount") && !o.feeInfo.get("amount").isJsonNull()) o.amount = o.feeInfo.get("amount").getAsFloat();
        }
        if (end) {
            o.payType = payType;
            if (payType == 0) {
                o.orderStatus = PAID_CASH;
                o.paidAt = System.currentTimeMillis();
            } else if (o.orderStatus == RUNNING) {
                o.orderStatus = AWAITING_PAY;
                o.payingAt = System.currentTimeMillis();
            }
        }
        note("fee report " + reportType + " order " + o.orderId + " amount " + o.amount + " payType " + payType + " -> " + o.orderStatus);
        return answer(0, "");
    }

    synchronized JsonObject orderStatus(JsonObject req) {
        Order o = orders.get(num(req, "orderId", -1));
        if (o == null) return answer(1, "订单不存在");
        JsonObject a = answer(0, "");
        a.add("orderStatus", orderInfo(o));
        return a;
    }

    synchronized double withdrawable(Driver d) {
        double sum = 0;
        for (Order o : orders.values()) if (d.mobile.equals(o.driver) && paid(o) && o.amount != null) sum += o.amount;
        return Math.round(sum * 100) / 100.0;
    }

    synchronized String withdrawPage(JsonObject req) {
        String svrId = str(req, "svrId");
        Driver d = null;
        for (Driver x : drivers.values()) if (x.svrId.equals(svrId)) d = x;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>可提现金额</title></head><body>");
        if (d == null) {
            h.append("<p id=\"error\">未找到司机 ").append(svrId).append("</p>");
        } else {
            int n = 0;
            for (Order o : orders.values()) if (d.mobile.equals(o.driver) && paid(o)) n++;
            h.append("<h3>").append(d.info.get("driverName").getAsString()).append(" ")
                    .append(d.info.get("carNo").getAsString()).append("</h3>")
                    .append("<p>可提现金额：<span id=\"amount\">").append(String.format("%.2f", withdrawable(d)))
                    .append("</span> 元</p><p>已支付订单：<span id=\"orders\">").append(n).append("</span></p>");
        }
        return h.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- dispatch socket (uplink)

    /** One uplink frame: the 0x8001 reply first, then what the command means. */
    synchronized void uplink(DispatchSide.Conn c, int cmd, String isu, int msgId, byte[] body, boolean lengthOk) {
        Driver d = driverByIsu(isu);
        c.send(0x8001, isu, DispatchSide.general(msgId, cmd, lengthOk ? 0 : 2));
        if (d == null) {
            note("frame 0x" + Integer.toHexString(cmd) + " from unknown terminal " + isu);
            return;
        }
        if (d.conn != c) d.conn = c;
        c.isuId = d.isuId;
        switch (cmd) {
            case 0x0200:
                position(d, body);
                break;
            case 0x0B03:
                position(d, body);
                d.terminalOnDuty = true;
                if (body.length >= 66) d.reportedCarNo = DispatchSide.ascii(body, 60, 6);
                note("0xB03 terminal on duty " + d.mobile);
                break;
            case 0x0B04:
                position(d, body);
                d.terminalOnDuty = false;
                note("0xB04 terminal off duty " + d.mobile);
                break;
            case 0x0B01:
                if (body.length >= 4) grab(d, c, DispatchSide.int32(body, 0));
                break;
            case 0x0B08:
                if (body.length >= 4) driverCancel(d, DispatchSide.int32(body, 0), body.length > 4 ? body[4] : 0);
                break;
            case 0x0B07:
                if (body.length >= 4) {
                    Order o = orders.get(DispatchSide.int32(body, 0));
                    if (o != null) o.confirmedAt = System.currentTimeMillis();
                    note("0xB07 order " + DispatchSide.int32(body, 0) + (o == null ? " unknown" : " confirmed"));
                }
                break;
            case 0x0B05:
                meterRecord(d, body);
                break;
            case 0x0001:
                if (body.length >= 5) {
                    d.acks.addLast(String.format("0x%04X#%d:%d", DispatchSide.int16(body, 2), DispatchSide.int16(body, 0), body[4]));
                    while (d.acks.size() > 20) d.acks.removeFirst();
                }
                break;
            default:
                note("frame 0x" + Integer.toHexString(cmd) + " from " + d.mobile + " (" + body.length + " bytes)");
        }
    }

    private void position(Driver d, byte[] b) {
        if (b.length < 25) return;
        d.lat = DispatchSide.int32(b, 8) / 600000.0;
        d.lon = DispatchSide.int32(b, 12) / 600000.0;
        d.speed = DispatchSide.int16(b, 16) / 10.0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
            f.setLenient(false);
            d.posTime = f.parse(DispatchSide.bcd(b, 19, 6)).getTime();
        } catch (Exception e) {
            d.posTime = 0;
        }
        d.positions++;
    }

    private void grab(Driver d, DispatchSide.Conn c, int busId) {
        Order o = orders.get(busId);
        if (o != null && o.orderStatus == PENDING && currentOrder(d.mobile) == null) {
            o.orderStatus = ORDERED;
            o.driver = d.mobile;
            c.send(0x8B01, d.isuId, DispatchSide.orderResult(o, 0));
            note("0xB01 order " + busId + " won by " + d.mobile);
        } else {
            if (o != null) o.lostGrabs.add(d.mobile);
            c.send(0x8B01, d.isuId, DispatchSide.int32Bytes(busId));
            note("0xB01 order " + busId + " lost by " + d.mobile);
        }
    }

    private void driverCancel(Driver d, int busId, int reason) {
        Order o = orders.get(busId);
        if (o != null && d.mobile.equals(o.driver) && o.orderStatus == ORDERED) {
            o.orderStatus = PENDING;
            o.driver = null;
            o.releasedBy += (o.releasedBy.isEmpty() ? "" : ",") + d.mobile;
            note("0xB08 order " + busId + " freed by " + d.mobile + " reason " + reason);
        } else {
            note("0xB08 order " + busId + " from " + d.mobile + " ignored");
        }
    }

    private void meterRecord(Driver d, byte[] b) {
        if (b.length < 131) {
            note("0xB05 from " + d.mobile + " too short: " + b.length);
            return;
        }
        int busId = DispatchSide.int32(b, 61);
        Order o = orders.get(busId);
        if (o == null) {
            note("0xB05 from " + d.mobile + " for unknown order " + busId);
            return;
        }
        o.meterMileage = DispatchSide.bcdNumber(b, 113, 3) / 10f;
        o.meterAmount = DispatchSide.bcdNumber(b, 123, 3) / 10f;
        o.dealType = b[130] & 0xff;
        o.meterAt = System.currentTimeMillis();
        note("0xB05 order " + busId + " amount " + o.meterAmount + " mileage " + o.meterMileage + " dealType " + o.dealType);
    }

    synchronized void closed(DispatchSide.Conn c) {
        for (Driver d : drivers.values()) if (d.conn == c) d.conn = null;
    }

    // ---------------------------------------------------------------- control (passenger, dispatcher)

    synchronized JsonObject newOrder(Map<String, String> q) {
        JsonObject def = data.getAsJsonObject("orderDefaults");
        int type = Integer.parseInt(q.getOrDefault("type", "0"));
        if (type != 0 && type != 2) return answer(1, "type must be 0 or 2");
        Driver target = null;
        if (q.containsKey("driver")) {
            target = drivers.get(q.get("driver"));
            if (target == null) return answer(1, "unknown driver " + q.get("driver"));
        }
        if (type == 2) {
            if (target == null)
                for (Driver d : drivers.values())
                    if (d.terminalOnDuty && d.reachable() && currentOrder(d.mobile) == null) { target = d; break; }
            if (target == null || !target.reachable()) return answer(2, "no reachable on-duty driver for a reservation");
        }
        Order o = new Order();
        o.orderId = nextOrderId++;
        o.orderType = type;
        o.orderStatus = type == 2 ? ORDERED : PENDING;
        o.customerName = q.getOrDefault("name", def.get("customerName").getAsString());
        o.orderTel = q.getOrDefault("phone", def.get("orderTel").getAsString());
        o.pickupPlace = q.getOrDefault("pickup", def.get("pickupPlace").getAsString());
        o.destPlace = q.getOrDefault("dest", def.get("destPlace").getAsString());
        o.orderLat = Double.parseDouble(q.getOrDefault("lat", def.get("orderLat").getAsString()));
        o.orderLon = Double.parseDouble(q.getOrDefault("lon", def.get("orderLon").getAsString()));
        o.destLat = Double.parseDouble(q.getOrDefault("destLat", def.get("destLat").getAsString()));
        o.destLon = Double.parseDouble(q.getOrDefault("destLon", def.get("destLon").getAsString()));
        o.serviceCost = Double.parseDouble(q.getOrDefault("cost", def.get("serviceCost").getAsString()));
        o.orderTime = System.currentTimeMillis();
        o.simpleMsg = o.pickupPlace;
        o.needTime = type == 2
                ? o.orderTime + 60000L * Integer.parseInt(q.getOrDefault("minutes", def.get("reserveMinutes").getAsString()))
                : o.orderTime;
        orders.put(o.orderId, o);
        byte[] offer = DispatchSide.offer(o);
        for (Driver d : drivers.values()) {
            boolean wanted = type == 2 ? d == target : (target == null || d == target) && d.terminalOnDuty;
            if (wanted && d.reachable() && d.conn.send(0x8B00, d.isuId, offer)) o.offeredTo.add(d.mobile);
        }
        if (type == 2) o.driver = target.mobile;
        note("new order " + o.orderId + " type " + type + " offered to " + o.offeredTo);
        JsonObject a = answer(0, "");
        a.addProperty("orderId", o.orderId);
        a.addProperty("orderStatus", o.orderStatus);
        a.add("sentTo", GSON.toJsonTree(o.offeredTo));
        return a;
    }

    /** Second step of a reservation: 0x8B01 with busTp 2 to its driver. */
    synchronized boolean assignReservation(int orderId) {
        Order o = orders.get(orderId);
        Driver d = o == null || o.driver == null ? null : drivers.get(o.driver);
        return d != null && o.orderStatus == ORDERED && d.reachable() && d.conn.send(0x8B01, d.isuId, DispatchSide.orderResult(o, 2));
    }

    synchronized JsonObject passengerCancel(int orderId) {
        Order o = orders.get(orderId);
        if (o == null) return answer(1, "订单不存在");
        if (o.orderStatus != PENDING && o.orderStatus != ORDERED) return answer(3, "订单状态不能取消: " + o.orderStatus);
        o.orderStatus = CANCELLED;
        Driver d = o.driver == null ? null : drivers.get(o.driver);
        boolean sent = d != null && d.reachable() && d.conn.send(0x8B09, d.isuId, DispatchSide.int32Bytes(o.orderId));
        note("passenger cancelled order " + o.orderId + (sent ? ", 0x8B09 to " + d.mobile : ""));
        JsonObject a = answer(0, "");
        a.addProperty("orderId", o.orderId);
        a.addProperty("orderStatus", o.orderStatus);
        a.addProperty("notified", sent ? d.mobile : null);
        return a;
    }

    synchronized JsonObject pay(int orderId) {
        Order o = orders.get(orderId);
        if (o == null) return answer(1, "订单不存在");
        if (o.orderStatus != AWAITING_PAY) return answer(3, "订单不在待支付状态: " + o.orderStatus);
        o.orderStatus = PAID_ONLINE;
        o.paidAt = System.currentTimeMillis();
        note("order " + o.orderId + " paid online " + o.amount);
        JsonObject a = answer(0, "");
        a.addProperty("orderId", o.orderId);
        a.addProperty("orderStatus", o.orderStatus);
        a.addProperty("amount", o.amount);
        return a;
    }

    /** Sends one downlink frame (0x8300 text, or any cmd with a hex body) to a driver or to all reachable ones. */
    synchronized JsonObject send(String mobile, int cmd, byte[] body) {
        if (mobile != null && !drivers.containsKey(mobile)) return answer(1, "unknown driver " + mobile);
        JsonArray sent = new JsonArray();
        for (Driver d : drivers.values())
            if ((mobile == null || d.mobile.equals(mobile)) && d.reachable() && d.conn.send(cmd, d.isuId, body)) sent.add(d.mobile);
        note(String.format("control frame 0x%04X (%d bytes) to %s", cmd, body.length, sent));
        JsonObject a = answer(0, "");
        a.add("sentTo", sent);
        return a;
    }

    synchronized JsonObject version(Map<String, String> q) {
        if (q.containsKey("cur")) curVersion = Integer.parseInt(q.get("cur"));
        if (q.containsKey("min")) minVersion = Integer.parseInt(q.get("min"));
        JsonObject a = answer(0, "");
        a.addProperty("curVersion", curVersion);
        a.addProperty("minVersion", minVersion);
        a.addProperty("url", downloadUrl());
        return a;
    }

    synchronized JsonObject state() {
        JsonObject a = answer(0, "");
        a.addProperty("curVersion", curVersion);
        a.addProperty("minVersion", minVersion);
        JsonArray ds = new JsonArray();
        for (Driver d : drivers.values()) {
            JsonObject j = d.info.deepCopy();
            for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(d).getAsJsonObject().entrySet()) j.add(e.getKey(), e.getValue());
            j.addProperty("reachable", d.reachable());
            j.addProperty("withdrawable", withdrawable(d));
            Order cur = currentOrder(d.mobile);
            j.addProperty("currentOrderId", cur == null ? null : cur.orderId);
            ds.add(j);
        }
        a.add("drivers", ds);
        a.add("orders", GSON.toJsonTree(orders.values()));
        a.add("log", GSON.toJsonTree(log));
        return a;
    }
}
