/*
 * Runs the game Activity under Robolectric and drives everything through DomePluginHelper, as the
 * Lua scripts do. The tests check four things: what reached the UC SDK object (the last pay params
 * and role data), what Lua functions were called with, which toasts appeared, and which statistics
 * events of each type the test server received. Requests are asynchronous, so tests use waitFor or
 * flushRequests before checking server-side counts. Counts taken before an action keep the checks
 * independent of events from launch or from earlier steps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;
import com.alvilia.channel.DomePlatform;
import com.alvilia.platform.pojo.Token;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login, pay, role reports and the game's own statistics. */
public class AccountTest extends GameTestBase {

    private static final String PAY = "{\"amount\":\"%s\",\"product_id\":\"p6\",\"product_name\":\"60 gems\",\"extra\":\"x\"}";
    private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"%s\",\"role_career\":\"mage\","
            + "\"server_id\":\"s1\",\"server_name\":\"Server 1\",\"role_create_time\":\"%s\"}";

    /**
     * Sets the expiry of DomePlatform's private mToken one second in the past, so the current
     * login counts as expired without any waiting.
     */
    private static void expireToken() throws ReflectiveOperationException {
        Field tokenField = DomePlatform.class.getDeclaredField("mToken");
        tokenField.setAccessible(true);
        Field expiry = Token.class.getDeclaredField("expiry");
        expiry.setAccessible(true);
        expiry.set(tokenField.get(DomePlatform.getInstance()), String.valueOf(System.currentTimeMillis() - 1000));
    }

    @Test
    public void loginGivesLuaUserChannelAndTokenAndCountsANewAccountOnce() {
        launch();
        // The login result reaches Lua as user@channel@token; the test expects channel "uc" and a
        // 32-character token, and a second login keeps the user but gets a new token.
        String[] first = login().split("@");
        assertEquals(3, first.length);
        assertEquals("uc", first[1]);
        assertEquals(32, first[2].length());
        String[] second = login().split("@");
        assertEquals(first[0], second[0]);
        assertNotEquals(first[2], second[2]);
        // Uploads go out on HttpHelper's worker thread, so requests are flushed before the events
        // are counted.
        flushRequests();
        // Two logins of one account must produce exactly one type-3 event carrying that user id,
        // so the new-account event must not be sent again on the second login.
        long newAccountEvents = events(3).stream()
                .filter(event -> first[0].equals(event.optJSONObject("data").optString("dome_user_id"))).count();
        assertEquals(1, newAccountEvents);
    }

    @Test
    public void ucLoginFailureShowsAToast() {
        launch();
        // With the network off, login must show the toast checked below and must never call the
        // Lua function.
        networkOff();
        int loginFunction = luaFunction();
        DomePluginHelper.login(loginFunction);
        idle();
        assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(luaCalls(loginFunction).isEmpty());
    }

    @Test
    public void payRechargesThenUcPaysInYuanAndTheUnpaidPayerCancels() {
        launch();
        login();
        int payFunction = luaFunction();
        // An amount of 600 in the game's request must reach UC as "6.00": divided by 100 and
        // written with two decimals.
        DomePluginHelper.pay(String.format(PAY, "600"), payFunction);
        waitFor(() -> !luaCalls(payFunction).isEmpty());
        // This payer never pays, so the only Lua result is "cancel".
        assertEquals(List.of("cancel"), luaCalls(payFunction));
        SDKParams pay = UCGameSdk.defaultSdk().getLastPayParams();
        assertEquals("6.00", pay.get("amount"));
        // The passport order number serves as both cpOrderId and callbackInfo, and the sign must
        // be the one the server recorded for that order.
        String orderNo = (String) pay.get("cpOrderId");
        assertEquals(orderNo, pay.get("callbackInfo"));
        assertEquals(server.orders.get(orderNo), pay.get("sign"));
        assertEquals("uc-sid-stand-in-account", pay.get("accountId"));
    }

    @Test
    public void payWithoutALiveLoginIsRefusedWithoutARequest() throws Exception {
        launch();
        // The recharge count is taken first, so the final check sees only requests made by this
        // test.
        long recharges = requestsTo("/passport/recharge");
        // Before any login, the pay is refused with the toast checked on the next line.
        DomePluginHelper.pay(String.format(PAY, "600"), luaFunction());
        assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());

        login();
        expireToken();
        // The toast is reset so that the second check can't pass on the toast from the first
        // refusal.
        ShadowToast.reset();
        DomePluginHelper.pay(String.format(PAY, "600"), luaFunction());
        assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());
        flushRequests();
        assertEquals(recharges, requestsTo("/passport/recharge"));
    }

    @Test
    public void aPassportRefusalShowsItsMessageAndCallsNoLuaFunction() {
        launch();
        login();
        int payFunction = luaFunction();
        // An amount of 0 is refused by the passport; its message must appear as the toast, and Lua
        // gets nothing.
        DomePluginHelper.pay(String.format(PAY, "0"), payFunction);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("充值金额无效", ShadowToast.getTextOfLatestToast());
        assertTrue(luaCalls(payFunction).isEmpty());
    }

    @Test
    public void roleReportsReachUcAndStatistics() {
        launch();
        DomePluginHelper.createRole(String.format(ROLE, "1", "1500000000123"));
        // Before login, createRole must not reach UC.
        assertNull(UCGameSdk.defaultSdk().getLastRoleData());

        String userId = login().split("@")[0];
        // Event counts are taken before the actions, so each wait looks for exactly one new event.
        int online = events(8).size();
        int created = events(4).size();
        DomePluginHelper.enterGame(String.format(ROLE, "5", "1500000000123"));
        SDKParams role = UCGameSdk.defaultSdk().getLastRoleData();
        // The role level arrives as text and must reach UC as a long.
        assertEquals(5L, role.get("roleLevel"));
        // role_create_time is in milliseconds and UC gets seconds: 1500000000123 ms becomes
        // 1500000000, with the remainder dropped.
        assertEquals(1500000000L, role.get("roleCTime"));
        assertEquals("s1", role.get("zoneId"));
        assertEquals("Server 1", role.get("zoneName"));
        waitFor(() -> events(8).size() == online + 1);
        JSONObject onlineEvent = events(8).get(online);
        assertEquals("online", onlineEvent.optJSONObject("data").optString("OnlineType"));
        assertEquals("s1", onlineEvent.optString("serverId"));
        assertEquals("r1", onlineEvent.optString("roleId"));
        assertEquals(userId, onlineEvent.optString("userId"));

        DomePluginHelper.createRole(String.format(ROLE, "1", "1600000000000"));
        assertEquals(1600000000L, UCGameSdk.defaultSdk().getLastRoleData().get("roleCTime"));
        waitFor(() -> events(4).size() == created + 1);

        // A create time of -1 on level-up must keep the one from the last createRole, 1600000000,
        // as the assertion below checks.
        DomePluginHelper.roleLevelUp(String.format(ROLE, "6", "-1"));
        role = UCGameSdk.defaultSdk().getLastRoleData();
        assertEquals(6L, role.get("roleLevel"));
        assertEquals(1600000000L, role.get("roleCTime"));
    }

    @Test
    public void gameStatisticsReachTheServer() {
        launch();
        int uploads = events(12).size();
        // Game-defined type 12 must reach the server with the game's map nested under data.
        DomePluginHelper.statisticsData(12, "{\"step\":\"3\"}");
        waitFor(() -> events(12).size() == uploads + 1);
        assertEquals("3", events(12).get(uploads).optJSONObject("data").optString("step"));
    }
}
