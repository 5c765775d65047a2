package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Launch, network check, logout, account switch, user center, exit, config values and lifecycle. */
public class LaunchTest extends GameTestBase {

    /**
     * Reads the message text back through the Robolectric shadow of the dialog.
     */
    private static String dialogMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * performClick runs the button's listener; idle() then runs whatever that listener posted to
     * the main looper, so its effects are in place before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void launchInitialisesPassportStatisticsAndUc() {
        // Counted before launch because earlier tests' init requests stay in the shared server
        // list; the test expects exactly one more.
        long inits = requestsTo("/passport/init");
        launch();
        assertEquals("uc", DomePluginHelper.channelID);
        assertFalse(ShadowLog.getLogsForTag("DomePlatformApplication").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("SDKEventReceiver--->:onInitSucc").isEmpty());
        // The init request goes out in the background, so this polls for up to five seconds
        // instead of asserting at once.
        waitFor(() -> requestsTo("/passport/init") == inits + 1);
    }

    @Test
    public void firstLaunchActivatesThenLaterLaunchesStart() {
        int activations = events(1).size();
        int starts = events(2).size();
        launch();
        waitFor(() -> events(1).size() == activations + 1);
        JSONObject activation = events(1).get(activations);
        assertEquals(1, activation.optInt("platformId"));
        assertEquals(101, activation.optInt("channelId"));
        assertEquals("1001", activation.optString("gameId"));
        assertEquals("1.0.0", activation.optString("gameVersion"));
        assertEquals(36, activation.optString("deviceId").length());
        // A second launch must send a type 2 event with the same device id and no further type 1
        // event, so the id has to be kept between launches.
        launch();
        waitFor(() -> events(2).size() == starts + 1);
        assertEquals(activation.optString("deviceId"), events(2).get(starts).optString("deviceId"));
        assertEquals(activations + 1, events(1).size());
    }

    @Test
    public void withoutNetworkTheDialogOffersSettingsOrExitAndUcIsNotInitialised() {
        // Clears the active network before launch, so the launch sees no connection.
        networkOff();
        AppActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", dialogMessage(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // exitStatusOf traps System.exit with a security manager, so the test JVM keeps running
        // and the status can be compared with 0.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> click(dialog, DialogInterface.BUTTON_NEGATIVE)));

        // After a launch without a network, login must do nothing: no toast and no call to the Lua
        // function.
        int loginFunction = luaFunction();
        DomePluginHelper.login(loginFunction);
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(luaCalls(loginFunction).isEmpty());
    }

    @Test
    public void logoutAfterLoginTellsLuaAndDropsTheToken() {
        launch();
        // The same function id is used for both logouts. The list stays empty after a logout
        // without a login and then holds exactly one "success".
        int logoutFunction = luaFunction();
        DomePluginHelper.logout(logoutFunction);
        idle();
        assertTrue(luaCalls(logoutFunction).isEmpty());

        login();
        DomePluginHelper.logout(logoutFunction);
        idle();
        assertEquals(List.of("success"), luaCalls(logoutFunction));
        // Paying after logout must be refused with a toast, which shows the login token was
        // dropped.
        DomePluginHelper.pay("{\"amount\":\"600\"}", luaFunction());
        assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountSwitchLogsOut() {
        launch();
        login();
        int logoutFunction = luaFunction();
        // An account switch reports through the function given to it, as a logout does.
        DomePluginHelper.accountSwitch(logoutFunction);
        idle();
        assertEquals(List.of("success"), luaCalls(logoutFunction));
    }

    @Test
    public void userCenterIsNotOpenYet() {
        launch();
        DomePluginHelper.userCenter();
        // Checked without idle(), so the toast must appear during the call itself.
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmedFinishesAndEndsTheProcessCancelledGoesOn() {
        AppActivity activity = launch();
        DomePluginHelper.exitGame();
        // Cancelling is tested first because confirming finishes the activity and ends the
        // process.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        DomePluginHelper.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> click(dialog, DialogInterface.BUTTON_POSITIVE)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAskDialogAnswersThroughThePlatform() {
        AppActivity activity = launch();
        // Calls the platform callback directly, as if the platform had sent this code, which must
        // open the exit question.
        DomePluginHelper.domePfCallback.onCallback(10015, "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", dialogMessage(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        DomePluginHelper.domePfCallback.onCallback(10015, "{}");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> click(again, DialogInterface.BUTTON_POSITIVE)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameReadsConfigValues() {
        launch();
        assertEquals("uc", DomePluginHelper.getUserDefinedParams("plChannel"));
        assertEquals("1.0.0", DomePluginHelper.getUserDefinedParams("dwGameVersion"));
    }

    @Test
    public void lifecycleIsHandedOnAndDestroyGoesOfflineAndStopsUcEvents() {
        launch();
        // Each lifecycle step must be handed on and logged under the "DomePf" tag; only the
        // presence of each message is checked, not the order.
        controller.pause().stop().restart().start().resume().configurationChange(new Configuration());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DomePf")) {
            logged.add(item.msg);
        }
        for (String callback : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart"}) {
            assertTrue(callback, logged.contains(callback));
        }
        assertTrue(logged.stream().anyMatch(msg -> msg.startsWith("onConfigurationChanged")));

        int offline = events(8).size();
        long logins = requestsTo("/passport/login");
        // Destroy must send one type 8 event whose data says offline.
        controller.pause().stop().destroy();
        waitFor(() -> events(8).size() == offline + 1);
        assertEquals("offline", events(8).get(offline).optJSONObject("data").optString("OnlineType"));

        int loginFunction = luaFunction();
        DomePluginHelper.login(loginFunction);
        idle();
        // Requests go out one at a time, so once the marker event has arrived no login request can
        // still be pending, and an unchanged login count means destroy stopped the login.
        flushRequests();
        assertEquals(logins, requestsTo("/passport/login"));
        assertTrue(luaCalls(loginFunction).isEmpty());
    }
}
