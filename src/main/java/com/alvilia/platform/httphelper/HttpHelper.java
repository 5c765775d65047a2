/*
 * Sends JSON bodies by HTTP POST, either to passport paths built on one base address read from the
 * channel config or to any full URL handed to post. A single-thread executor sends requests one at
 * a time, in the order post was called. Each response body is logged and, when a callback is
 * given, passed to it on the main looper. domePassportInit has to run before login or recharge,
 * because it is what sets passportUrl. An IOException during a request is only logged, and the
 * callback then gets no call.
 */
package com.alvilia.platform.httphelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvilia.platform.tools.ConfigUtil;
import com.alvilia.platform.tools.DomePfLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the Dome passport server named in the channel config. Requests are JSON POSTs sent off the
 * main thread, one after another; each response body reaches its callback on the main thread.
 */
public class HttpHelper {

    public interface DomeHttpCallback {
        void onCallBack(String response);
    }

    /**
     * The one shared instance, made lazily by getInstance.
     */
    private static HttpHelper httpHelper;
    /**
     * One worker thread for all requests, so a slow request holds back every request queued after
     * it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Base passport address: null until domePassportInit has read it.
     */
    private String passportUrl;

    /**
     * Synchronized so that two threads calling at once can't create two instances, which would
     * mean two executors and two passportUrl values.
     */
    public static synchronized HttpHelper getInstance() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper();
        }
        return httpHelper;
    }

    /**
     * Reads the passport address from the config and sends the init request; its answer is only logged.
     */
    public void domePassportInit(Context context, Map<String, String> params) {
        try {
            // The config is read again on every init call; a missing key leaves the URL null,
            // because Properties.getProperty returns null.
            passportUrl = ConfigUtil.getConfigPropertiesValueByKey(context, "domePassportUrl");
            post(passportUrl + "/init", new JSONObject(params), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void domePassportLogin(String plChannel, String gameId, Map<String, String> params,
                                  DomeHttpCallback callback) throws UnsupportedEncodingException, JSONException {
        // The game's params become the body's fields; plChannel and gameId are put afterwards, so
        // they replace any same-named entries that came in params.
        JSONObject body = new JSONObject(params);
        body.put("plChannel", plChannel);
        body.put("gameId", gameId);
        post(passportUrl + "/login", body, callback);
    }

    public void domePassportRecharge(String token, String userId, String plChannel, String gameId, String amount,
                                     String productId, String productName, String extra,
                                     DomeHttpCallback callback) throws UnsupportedEncodingException, JSONException {
        // org.json's put with a null value removes the key, so a null argument is left out of the
        // body instead of being sent as null.
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("userId", userId);
        body.put("plChannel", plChannel);
        body.put("gameId", gameId);
        body.put("amount", amount);
        body.put("productId", productId);
        body.put("productName", productName);
        body.put("extra", extra);
        post(passportUrl + "/recharge", body, callback);
    }

    /**
     * @param callback may be null when the answer is of no use
     */
    public void post(final String url, JSONObject body, final DomeHttpCallback callback)
            throws UnsupportedEncodingException {
        // Encoded before queuing, so later changes to the caller's JSONObject don't affect what is
        // sent, and an encoding error reaches the caller rather than the worker.
        final byte[] data = body.toString().getBytes("UTF-8");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body gives no token, which is why the
                    // empty-string branch exists.
                    Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                    final String response = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                    DomePfLog.log("HttpHelper", url + " -> " + response);
                    if (callback != null) {
                        // Posting to the main looper's Handler makes the callback run on the main
                        // thread, not on the executor's worker.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCallBack(response);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Connection, write and read failures are only logged. This includes HTTP
                    // error statuses, for which getInputStream throws.
                    DomePfLog.log("HttpHelper", url + " failed: " + e);
                }
            }
        });
    }
}
