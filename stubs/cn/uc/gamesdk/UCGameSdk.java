/*
 * Stand-in for the UC game SDK, the channel's sign-in and billing service, which is not rebuilt here: only
 * the calls the channel adapter makes. Each event goes, on the main thread, to every registered receiver's
 * method whose @Subscribe(event) matches:
 *   1 init done, 2 init failed (reason), 4 login done (session id), 5 login failed (reason),
 *   7 order made (OrderInfo), 8 payer left the pay screen (OrderInfo), 15 exit confirmed, 16 exit cancelled.
 * It has one account, and it never takes a payment: every order ends unpaid with event 8.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static final String TAG = "UCGameSdk(stand-in)";
    private static final String SESSION_ID = "uc-sid-stand-in-account";
    private static final String[] PAY_KEYS = {"callbackInfo", "amount", "cpOrderId", "accountId", "signType", "sign"};
    private static final String[] ROLE_KEYS = {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"};
    private static UCGameSdk sdk;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private int orders;
    private SDKParams lastPayParams;
    private SDKParams lastRoleData;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        boolean debugMode = Boolean.TRUE.equals(params.get("debugMode"));
        initialized = params.get("gameParams") instanceof GameParamInfo;
        Log.i(TAG, "initSdk: " + (initialized ? "done" : "no gameParams") + ", debugMode " + debugMode);
        if (initialized) {
            send(1);
        } else {
            send(2, "gameParams is missing");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            send(4, SESSION_ID);
        } else {
            send(5, "no network");
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, PAY_KEYS);
        lastPayParams = copy(params);
        OrderInfo order = new OrderInfo("uc-order-" + (++orders),
                Float.parseFloat(String.valueOf(params.get("amount"))), 0);
        Log.i(TAG, "pay: order " + order.getOrderId() + " made, the payer leaves unpaid");
        send(7, order);
        send(8, order);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> send(15))
                .setNegativeButton("继续游戏", (dialog, which) -> send(16))
                .show();
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        require(params, ROLE_KEYS);
        if (!(params.get("roleLevel") instanceof Number) || !(params.get("roleCTime") instanceof Number)) {
            throw new IllegalArgumentException("roleLevel and roleCTime must be numbers");
        }
        lastRoleData = copy(params);
        Log.i(TAG, "submitRoleData: " + lastRoleData);
    }

    /** The values of the last accepted pay call, or null. */
    public SDKParams getLastPayParams() {
        return lastPayParams;
    }

    /** The last role data accepted, or null. */
    public SDKParams getLastRoleData() {
        return lastRoleData;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private static void require(SDKParams params, String[] keys) {
        for (String key : keys) {
            if (params.get(key) == null || String.valueOf(params.get(key)).isEmpty()) {
                throw new IllegalArgumentException(key + " is missing");
            }
        }
    }

    private static SDKParams copy(SDKParams params) {
        SDKParams copy = new SDKParams();
        copy.putAll(params);
        return copy;
    }

    private void send(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException("event " + event + " can't be delivered", e);
                        }
                    }
                }
            }
        });
    }
}
