package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import com.alvilia.channel.DomePlatform;
import com.alvilia.platform.tools.ConfigUtil;
import com.alvilia.server.DomeServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the app as Android does, with the server stand-in up, and calls it as the game's Lua side does.
 * The platform and UC singletons are made anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    private static int nextLuaFunction = 100;
    protected DomeServer server;
    protected ActivityController<AppActivity> controller;

    @Before
    public void startServerAndForgetSingletons() throws Exception {
        String passportUrl = ConfigUtil.getConfigPropertiesValueByKey(RuntimeEnvironment.getApplication(), "domePassportUrl");
        server = DomeServer.start(URI.create(passportUrl).getPort());
        forget(DomePlatform.class, "domePlatform");
        forget(UCGameSdk.class, "sdk");
    }

    /** So that the counts of the next test see none of this test's requests. */
    @After
    public void finishRequests() {
        if (controller != null) {
            flushRequests();
        }
    }

    private static void forget(Class<?> singletonClass, String instanceField) throws ReflectiveOperationException {
        Field field = singletonClass.getDeclaredField(instanceField);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A Lua function id no other call has used. */
    protected static int luaFunction() {
        return nextLuaFunction++;
    }

    protected static List<String> luaCalls(int luaFunction) {
        return Cocos2dxLuaJavaBridge.callsOf(luaFunction);
    }

    /** Logs in as the game does and returns what the Lua login function got. */
    protected String login() {
        int loginFunction = luaFunction();
        DomePluginHelper.login(loginFunction);
        waitFor(() -> !luaCalls(loginFunction).isEmpty());
        return luaCalls(loginFunction).get(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests), for five seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Requests go out one after another: once a marker event has arrived, every earlier one has too. */
    protected void flushRequests() {
        int marker = 900 + luaFunction();
        DomePluginHelper.statisticsData(marker, "{}");
        waitFor(() -> !events(marker).isEmpty());
    }

    protected List<JSONObject> events(int type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.events) {
            if (event.optInt("type") == type) {
                found.add(event);
            }
        }
        return found;
    }

    protected long requestsTo(String path) {
        return server.requests.stream().filter(path::equals).count();
    }

    /** Runs the action and returns the status it gave System.exit, or null when it did not exit. */
    protected static Integer exitStatusOf(Runnable action) {
        Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("System.exit(" + exitStatus + ")");
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
