/*
 * Stand-in for the HTTP AppService (SERVICE_URL = http://<server>:48080/AppService/) the driver app
 * calls: POST <Name>.do with the form field jsonParam holding the request JSON, JSON answers with
 * errCode/errMsg; plus the H5 page ShowDriverWithdrawAmount.do (GET, jsonParam in the query). Also
 * serves /control/, the passenger's and dispatcher's side used by hand and by tests. Listens on
 * 127.0.0.1:48080. What each call means is decided in Platform. Test-scope only, not part of the app.
 */
package platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small HTTP/1.1 server of its own (one request per connection) rather than the JDK's, because
 * the app's H5 URLs put raw JSON ({, ") in the query, which the JDK server refuses.
 */
final class HttpSide {
    private final Platform p;
    private final ServerSocket server;

    HttpSide(Platform p) throws IOException {
        this.p = p;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(Platform.HOST, Platform.HTTP_PORT), 50);
        Thread t = new Thread(this::acceptLoop, "platform-http-accept");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> exchange(s), "platform-http");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) p.note("http accept failed: " + e);
            }
        }
    }

    private void exchange(Socket s) {
        try (Socket sock = s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String[] lines = head(in).split("\r\n");
            String[] first = lines[0].split(" ");
            if (first.length < 2) return;
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] body = body(in, headers);
            String target = first[1];
            int qm = target.indexOf('?');
            String path = qm < 0 ? target : target.substring(0, qm);
            Map<String, String> q = params(qm < 0 ? null : target.substring(qm + 1), body, headers.get("content-type"));
            String[] resp;
            if (path.startsWith("/AppService/")) resp = appService(first[0], path.substring("/AppService/".length()), q);
            else if (path.startsWith("/control/")) resp = control(path.substring("/control/".length()), q);
            else resp = json(404, Platform.answer(404, "paths: /AppService/<Name>.do, /control/<op>"));
            byte[] b = resp[2].getBytes(StandardCharsets.UTF_8);
            // Every answer carries Connection: close, and the socket is closed once it is written,
            // so each connection serves one request. HTTP/1.1 otherwise keeps a connection open
            // for further requests by default.
            out.write(("HTTP/1.1 " + resp[0] + "\r\nContent-Type: " + resp[1] + "\r\nContent-Length: " + b.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(b);
            out.flush();
        } catch (Exception e) {
            p.note("http exchange failed: " + e);
        }
    }

    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        int b, last4 = 0;
        while ((b = in.read()) >= 0) {
            h.write(b);
            last4 = last4 << 8 | b;
            if (last4 == 0x0d0a0d0a) break;
        }
        return h.toString(StandardCharsets.UTF_8);
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            while (true) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') line.append((char) c);
                int size = Integer.parseInt(line.toString().split(";")[0].trim(), 16);
                // After the zero-size last chunk this returns without reading the trailer fields
                // or the final CRLF that an HTTP/1.1 chunked body may carry. They stay unread
                // because the connection is closed after the answer.
                if (size == 0) return o.toByteArray();
                o.write(in.readNBytes(size));
                in.read();
                in.read();
            }
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }

    private String[] appService(String method, String file, Map<String, String> q) {
        try {
            String name = file.replaceFirst("\\.do$", "");
            JsonObject req;
            try {
                String json = q.get("jsonParam");
                req = json == null || json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
            } catch (RuntimeException e) {
                return json(200, Platform.answer(400, "jsonParam is not a JSON object"));
            }
            p.note(method + " " + name + ".do " + req);
            switch (name) {
                case "CheckVersion": return json(200, p.checkVersion(req));
                case "GetVerifyCode": return json(200, p.getVerifyCode(req));
                case "DriverLogin": return json(200, p.login(req));
                case "DriverOnDuty": return json(200, p.onDuty(req));
                case "DriverOffDuty": return json(200, p.offDuty(req));
                case "ExecuteOrder": return json(200, p.executeOrder(req));
                case "FeeReport": return json(200, p.feeReport(req));
                case "GetOrderStatus": return json(200, p.orderStatus(req));
                case "ShowDriverWithdrawAmount": return new String[] {"200 OK", "text/html; charset=UTF-8", p.withdrawPage(req)};
                default: return json(404, Platform.answer(404, "no such service: " + name));
            }
        } catch (RuntimeException e) {
            return json(500, Platform.answer(500, String.valueOf(e)));
        }
    }

    private String[] control(String op, Map<String, String> q) {
        try {
            JsonObject a;
            switch (op) {
                case "order":
                    a = p.newOrder(q);
                    if (a.get("errCode").getAsInt() == 0 && "2".equals(q.get("type"))) {
                        Thread.sleep(300); // let the app take the 0x8B00 first
                        a.addProperty("assigned", p.assignReservation(a.get("orderId").getAsInt()));
                    }
                    break;
                case "cancel": a = p.passengerCancel(Integer.parseInt(q.get("orderId"))); break;
                case "pay": a = p.pay(Integer.parseInt(q.get("orderId"))); break;
                case "message": a = p.send(q.get("driver"), 0x8300, DispatchSide.text(flags(q), q.getOrDefault("text", ""))); break;
                case "frame": a = p.send(q.get("driver"), Integer.decode(q.get("cmd")), hex(q.getOrDefault("body", ""))); break;
                case "version": a = p.version(q); break;
                case "state": a = p.state(); break;
                case "reset": Platform.reset(); a = Platform.answer(0, "reset"); break;
                default: return json(404, Platform.answer(404, "control: order, cancel, pay, message, frame, version, state, reset"));
            }
            return json(200, a);
        } catch (Exception e) {
            return json(400, Platform.answer(400, String.valueOf(e)));
        }
    }

    private static String[] json(int code, JsonObject a) {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : code == 400 ? "Bad Request" : "Server Error";
        return new String[] {code + " " + reason, "application/json; charset=UTF-8", Platform.GSON.toJson(a)};
    }

    /** 0x8300 flags: flags=<byte> (decimal or 0x..), or t0/t2/t3/t4=1; default bit 0 (show and speak). */
    private static int flags(Map<String, String> q) {
        if (q.containsKey("flags")) return Integer.decode(q.get("flags"));
        int f = 0;
        for (int bit : new int[] {0, 2, 3, 4}) if ("1".equals(q.get("t" + bit))) f |= 1 << bit;
        return q.keySet().stream().anyMatch(k -> k.matches("t[0234]")) ? f : 1;
    }

    private static byte[] hex(String s) {
        s = s.replaceAll("\\s", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Query parameters and form fields (urlencoded or multipart), decoded as UTF-8. */
    private static Map<String, String> params(String query, byte[] raw, String type) {
        Map<String, String> m = new LinkedHashMap<>();
        parseForm(query, m);
        String body = new String(raw, StandardCharsets.UTF_8);
        type = String.valueOf(type);
        int bi = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && bi >= 0) {
            String boundary = "--" + type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int nameAt = part.indexOf("name=\""), split = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || split < 0) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4);
                m.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            parseForm(body, m);
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
