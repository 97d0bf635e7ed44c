/*
 * Stand-in for the dispatch socket server (SERVER_IP:SERVER_PORT) the driver app connects to when
 * on duty: binary frames 0x7e .. 0x7e, escapes 0x7d 0x02 (0x7e) and 0x7d 0x01 (0x7d), an XOR check
 * byte over the raw header and body, a 12-byte header (cmd 2, body length 2, terminal id as 6 BCD
 * bytes, message serial 2; big-endian), GBK text. Listens on 127.0.0.1:50006. This file is the
 * framing and the downlink bodies; what the uplink commands mean is decided in Platform. Test-scope
 * only, not part of the app.
 */
package platform;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DispatchSide {
    static final Charset GBK = Charset.forName("GBK");
    private final Platform p;
    private final ServerSocket server;
    private int nextMsgId;

    DispatchSide(Platform p) throws IOException {
        this.p = p;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(Platform.HOST, Platform.DISPATCH_PORT), 50);
        Thread t = new Thread(this::acceptLoop, "platform-dispatch-accept");
        t.setDaemon(true);
        t.start();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(c, "platform-dispatch-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) p.note("accept failed: " + e);
            }
        }
    }

    private synchronized int msgId() {
        nextMsgId = (nextMsgId + 1) & 0xffff;
        return nextMsgId;
    }

    /** One terminal's connection: reads uplink frames, writes downlink frames. */
    final class Conn implements Runnable {
        final Socket socket;
        volatile boolean open = true;
        volatile String isuId = "?";
        private final OutputStream out;

        Conn(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        public void run() {
            p.note("terminal connected from port " + socket.getPort());
            try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
                ByteArrayOutputStream cur = null;
                int b;
                while ((b = in.read()) >= 0) {
                    if (b == 0x7e) {
                        if (cur != null && cur.size() > 0) frame(cur.toByteArray());
                        cur = new ByteArrayOutputStream();
                    } else if (cur != null) {
                        cur.write(b);
                    }
                }
            } catch (IOException e) {
                // closed by either side
            } finally {
                close();
                p.closed(this);
                p.note("terminal " + isuId + " disconnected");
            }
        }

        private void frame(byte[] escaped) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int i = 0; i < escaped.length; i++) {
                int b = escaped[i] & 0xff;
                if (b == 0x7d) {
                    int n = ++i < escaped.length ? escaped[i] : -1;
                    if (n == 0x01) raw.write(0x7d);
                    else if (n == 0x02) raw.write(0x7e);
                    else {
                        p.note("dropped frame with a bad escape");
                        return;
                    }
                } else {
                    raw.write(b);
                }
            }
            byte[] f = raw.toByteArray();
            if (f.length < 13) {
                p.note("dropped short frame (" + f.length + " bytes)");
                return;
            }
            byte x = 0;
            for (int i = 0; i < f.length - 1; i++) x ^= f[i];
            if (x != f[f.length - 1]) {
                p.note("dropped frame with a bad check byte");
                return;
            }
            int cmd = int16(f, 0), len = int16(f, 2), msgId = int16(f, 10);
            String isu = bcd(f, 4, 6);
            byte[] body = new byte[f.length - 13];
            System.arraycopy(f, 12, body, 0, body.length);
            p.uplink(this, cmd, isu, msgId, body, len == body.length);
        }

        /** Frames and writes one downlink message; false when the connection is gone. */
        synchronized boolean send(int cmd, String isu, byte[] body) {
            if (!open) return false;
            try {
                out.write(pack(cmd, isu, msgId(), body));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            open = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static byte[] pack(int cmd, String isu, int msgId, byte[] body) {
        ByteBuffer bb = ByteBuffer.allocate(12 + body.length + 1);
        bb.putShort((short) cmd).putShort((short) body.length).put(bcdBytes(isu, 12)).putShort((short) msgId).put(body);
        byte[] f = bb.array();
        byte x = 0;
        for (int i = 0; i < f.length - 1; i++) x ^= f[i];
        f[f.length - 1] = x;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x7e);
        for (byte b : f) {
            if (b == 0x7e) {
                o.write(0x7d);
                o.write(0x02);
            } else if (b == 0x7d) {
                o.write(0x7d);
                o.write(0x01);
            } else {
                o.write(b);
            }
        }
        o.write(0x7e);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- downlink bodies

    /** 0x8001: answered serial, answered command, result. */
    static byte[] general(int msgId, int cmd, int result) {
        return ByteBuffer.allocate(5).putShort((short) msgId).putShort((short) cmd).put((byte) result).array();
    }

    /** 0x8B00 order offer: busId, busTp, need time (BCD yyMMddHHmmss), pickup address GBK. */
    static byte[] offer(Platform.Order o) {
        byte[] addr = o.pickupPlace.getBytes(GBK);
        return ByteBuffer.allocate(11 + addr.length).putInt(o.orderId).put((byte) o.orderType).put(time(o.needTime)).put(addr).array();
    }

    /**
     * Full 0x8B01 order result: busId, busTp, need time, pickup lon/lat and destination lon/lat in
     * 1/600000 degree, estimated cost as 2 BCD bytes in tenths of a yuan, then GBK
     * "phone\0name,起点:pickup,终点:dest".
     */
    static byte[] orderResult(Platform.Order o, int busTp) {
        String text = o.orderTel + "\0" + plain(o.customerName) + ",起点:" + plain(o.pickupPlace) + ",终点:" + plain(o.destPlace);
        byte[] s = text.getBytes(GBK);
        int tenths = (int) Math.max(0, Math.min(9999, Math.round(o.serviceCost * 10)));
        return ByteBuffer.allocate(29 + s.length).putInt(o.orderId).put((byte) busTp).put(time(o.needTime))
                .putInt(deg(o.orderLon)).putInt(deg(o.orderLat)).putInt(deg(o.destLon)).putInt(deg(o.destLat))
                .put(bcdBytes(String.valueOf(tenths), 4)).put(s).array();
    }

    /** 0x8300 text: flag byte (bit 0 show+speak, 2 show, 3 speak, 4 driver online), GBK text. */
    static byte[] text(int flags, String text) {
        byte[] t = text.getBytes(GBK);
        return ByteBuffer.allocate(1 + t.length).put((byte) flags).put(t).array();
    }

    static byte[] int32Bytes(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static String plain(String s) {
        return s.replace(',', '，').replace(':', '：').replace('\0', ' ');
    }

    private static int deg(double d) {
        return (int) Math.round(d * 600000);
    }

    private static byte[] time(long ms) {
        return bcdBytes(new SimpleDateFormat("yyMMddHHmmss").format(new Date(ms)), 12);
    }

    // ---------------------------------------------------------------- byte helpers

    /** Decimal digits as packed BCD, left-padded with 0 to the given number of digits. */
    static byte[] bcdBytes(String digits, int width) {
        StringBuilder s = new StringBuilder(digits.replaceAll("\\D", ""));
        while (s.length() < width) s.insert(0, '0');
        String d = s.substring(s.length() - width);
        byte[] b = new byte[width / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) ((d.charAt(2 * i) - '0') << 4 | (d.charAt(2 * i + 1) - '0'));
        return b;
    }

    static String bcd(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i < off + len; i++) s.append(String.format("%02x", b[i] & 0xff));
        return s.toString();
    }

    static long bcdNumber(byte[] b, int off, int len) {
        String s = bcd(b, off, len);
        return s.matches("\\d+") ? Long.parseLong(s) : -1;
    }

    static int int16(byte[] b, int off) {
        return (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
    }

    static int int32(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).getInt();
    }

    static String ascii(byte[] b, int off, int len) {
        return new String(b, off, len, java.nio.charset.StandardCharsets.ISO_8859_1).replace("\0", "").trim();
    }
}
