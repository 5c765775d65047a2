/*
 * Bridges Lua script calls to DomePlatform. Calls that take a Lua function first store its handle
 * in login_cb, logout_cb or pay_cb. Most platform actions then run on the UI thread; login,
 * getUserDefinedParams and statisticsData run on the caller's thread. Platform results come back
 * through domePfCallback, which logs them and posts a ResultRunnable to the UI thread, and
 * callLuaFunction hands a string to a Lua function on the GL thread. init must run first, because
 * domePfCallback, callLuaFunction and the UI-thread posts all use _activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.alvilia.channel.DomePlatform;
import com.alvilia.platform.callback.DomePfCallback;
import com.alvilia.platform.tools.DomePfLog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The Lua side's way in: the game's scripts call these static methods through LuaJavaBridge, with
 * maps as JSON text and the Lua function that a call's results go to. Results come back through
 * ResultRunnable on the UI thread, and reach Lua on the GL thread.
 */
public class DomePluginHelper {

    public static Activity _activity;
    public static String channelID = "";
    /**
     * One slot per kind of result: each new call overwrites the handle stored by the previous one.
     */
    public static int login_cb;
    public static int logout_cb;
    public static int pay_cb;

    static final DomePfCallback domePfCallback = new DomePfCallback() {
        @Override
        public void onCallback(int code, String result) {
            DomePfLog.log("DomePluginHelper", "onCallback " + code + " " + result);
            // Results may arrive on any thread; posting to the UI thread means ResultRunnable
            // always runs on the same one.
            _activity.runOnUiThread(new ResultRunnable(result, code));
        }
    };

    static void init(Activity activity) {
        _activity = activity;
    }

    public static void callLuaFunction(final int luaFunction, final String value) {
        ((Cocos2dxActivity) _activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, value);
            }
        });
    }

    public static void login(int luaFunction) {
        // Stored before the platform call, so a result that arrives during the call still finds
        // the handle; unlike most actions here, login calls the platform directly on the bridge's
        // thread.
        login_cb = luaFunction;
        DomePlatform.getInstance().domePfLogin();
    }

    public static void logout(int luaFunction) {
        logout_cb = luaFunction;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfLogout();
            }
        });
    }

    public static void accountSwitch(int luaFunction) {
        // Writes the same slot as logout, so the handle stored last, by either call, is the one
        // kept.
        logout_cb = luaFunction;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfAccountSwitch();
            }
        });
    }

    public static void userCenter() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfUserCenter();
            }
        });
    }

    public static void pay(final String params, int luaFunction) {
        pay_cb = luaFunction;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // toMap runs on the UI thread; malformed JSON gives an empty map rather than an
                // error.
                DomePlatform.getInstance().domePfPay(toMap(params));
            }
        });
    }

    public static void enterGame(final String params) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfEnterGame(toMap(params));
            }
        });
    }

    public static void createRole(final String params) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfCreateRole(toMap(params));
            }
        });
    }

    public static void roleLevelUp(final String params) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfRoleLevelUp(toMap(params));
            }
        });
    }

    public static void exitGame() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                DomePlatform.getInstance().domePfExitGame();
            }
        });
    }

    public static String getUserDefinedParams(String key) {
        // Runs synchronously on the bridge's thread, and its return value goes straight back to
        // Lua.
        return DomePlatform.getInstance().getDomePfUserDefinedParams(_activity, key);
    }

    public static void statisticsData(int type, String data) {
        // Runs on the caller's thread; the string map is copied into a HashMap<String, Object> to
        // match domeStatisticsDataInSdk's parameter type.
        DomePlatform.getInstance().domeStatisticsDataInSdk(type, new HashMap<String, Object>(toMap(data)));
    }

    /** LuaJavaBridge calls come on the GL thread; the platform shows toasts and dialogs. */
    private static void onUiThread(Runnable runnable) {
        _activity.runOnUiThread(runnable);
    }

    /**
     * Malformed input is logged and yields an empty map; a failure part-way through keeps the keys
     * already read.
     */
    private static HashMap<String, String> toMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into their text, so {"step":3} gives "3".
                map.put(key, obj.getString(key));
            }
        } catch (JSONException e) {
            DomePfLog.log("DomePluginHelper", "not a JSON map: " + json);
        }
        return map;
    }
}
