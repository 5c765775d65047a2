/*
 * Stand-in for the Dome passport and statistics server, which can't be had here: a small HTTP server on
 * this machine (the JDK's com.sun.net.httpserver) that answers the app's JSON POSTs. The tests and the
 * start example start it; by hand: java -cp target/classes:<android-all jar> com.alvilia.server.DomeServer 18731
 * Every answer is {"code", "message", "data"}; code 1000 is success, any other code comes with a message.
 */
package com.alvilia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DomeServer {

    private static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    private static DomeServer running;

    /** Each request's path, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each statistics event, in order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** orderNo -> sign of every order made. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    private final String signKey = UUID.randomUUID().toString();
    private final Map<String, String> userIds = new HashMap<>();   // plChannel:channel user -> dome user id
    private final Map<String, String[]> tokens = new HashMap<>(); // token -> {dome user id, expiry}
    private int nextUserId = 10001;

    private interface Action {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    /** Starts the server on the loopback port, once per process; later calls return the running one. */
    public static synchronized DomeServer start(int port) throws IOException {
        if (running == null) {
            DomeServer server = new DomeServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.handle(http, "/passport/init", server::init);
            server.handle(http, "/passport/login", server::login);
            server.handle(http, "/passport/recharge", server::recharge);
            server.handle(http, "/statistics", server::statistics);
            http.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Dome server stand-in on port " + args[0]);
    }

    private void handle(HttpServer http, String path, Action action) {
        http.createContext(path, exchange -> {
            byte[] out;
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(path);
                JSONObject answer;
                synchronized (this) {
                    answer = action.answer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
            } catch (JSONException e) {
                out = ("not JSON: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, out.length);
            }
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
    }

    private static JSONObject answer(int code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", data);
    }

    private JSONObject init(JSONObject request) throws JSONException {
        if (request.optString("dome_app_secret").isEmpty()) {
            return answer(1001, "缺少应用密钥", null);
        }
        return answer(1000, "ok", new JSONObject());
    }

    /** Finds or makes the user of the channel account; the session id stands for that account here. */
    private JSONObject login(JSONObject request) throws JSONException {
        String sid = request.optString("sid");
        if (sid.isEmpty()) {
            return answer(1002, "缺少渠道会话", null);
        }
        String account = request.optString("plChannel") + ":" + sid;
        boolean first = !userIds.containsKey(account);
        if (first) {
            userIds.put(account, String.valueOf(nextUserId++));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String expiry = String.valueOf(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        tokens.put(token, new String[]{userIds.get(account), expiry});
        return answer(1000, "ok", new JSONObject()
                .put("domeUserId", userIds.get(account))
                .put("channelUserId", sid)
                .put("token", token)
                .put("expiry", expiry)
                .put("isFirstLogin", first ? "1" : "0"));
    }

    private JSONObject recharge(JSONObject request) throws JSONException {
        String[] session = tokens.get(request.optString("token"));
        if (session == null || !session[0].equals(request.optString("userId"))) {
            return answer(1003, "登录状态无效", null);
        }
        if (System.currentTimeMillis() > Long.parseLong(session[1])) {
            return answer(1004, "登录已过期", null);
        }
        String amount = request.optString("amount");
        if (!amount.matches("[1-9][0-9]{0,8}")) {
            return answer(1005, "充值金额无效", null);
        }
        String orderNo = "D" + System.currentTimeMillis() + (orders.size() + 1);
        String sign = md5(orderNo + "&" + amount + "&" + session[0] + "&" + request.optString("productId") + "&" + signKey);
        orders.put(orderNo, sign);
        return answer(1000, "ok", new JSONObject().put("orderNo", orderNo).put("sign", sign));
    }

    private JSONObject statistics(JSONObject request) throws JSONException {
        events.add(request);
        return answer(1000, "ok", null);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
