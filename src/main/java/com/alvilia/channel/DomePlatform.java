/*
 * Bridges a game's platform-neutral calls onto the UC game SDK and an HTTP passport service, and
 * reports results to one DomePfCallback as a numeric code plus a JSON string. domePfInit stores
 * the activity, config and callback, uploads device statistics and reports 10001; onCreate then
 * initialises the UC SDK and registers eventReceiver, which turns SDK events into callbacks. A UC
 * login sid goes through executeLogin to the passport server, and executePassportResult parses the
 * reply into mToken. Payment first asks the passport server for an order, and on its reply
 * startChannelPay hands that order to UC. mToken, roleParams, payParams and the sdkParams map are
 * shared across these steps, so role statistics, pay and logout expect an earlier login to have
 * set mToken.
 */
package com.alvilia.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.alvilia.platform.callback.DomePfCallback;
import com.alvilia.platform.httphelper.HttpHelper;
import com.alvilia.platform.httphelper.NetUtils;
import com.alvilia.platform.pojo.ConfigParam;
import com.alvilia.platform.pojo.PayParams;
import com.alvilia.platform.pojo.Token;
import com.alvilia.platform.sdkinterface.DomePfImp;
import com.alvilia.platform.tools.ConfigUtil;
import com.alvilia.platform.tools.DomePfLog;
import com.alvilia.platform.tools.json.JsonUtil;
import com.alvilia.statistics.DataUploadController;
import com.alvilia.statistics.DataUploadTool;
import com.alvilia.statistics.DomeStatistic;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DomePlatform implements DomePfImp {


    /**
     * Single shared instance, created lazily by getInstance on its first call and reused
     * afterwards.
     */
    private static DomePlatform domePlatform;
    private Activity activity;
    private DomePfCallback domePfCallback;
    private ConfigParam configParam;
    /**
     * Passport session. Only executePassportResult sets it, for login types 0 and 1, and the
     * logout paths set it back to null; domePfLogout and domePfPay test it for null to detect a
     * missing login.
     */
    private Token mToken;
    /**
     * Last role map given to enter-game, create-role or level-up, held by reference as passed in.
     */
    private Map<String, String> roleParams = new HashMap<>();
    /**
     * Built by domePfPay and read later in executePassportResult case 2, when the asynchronous
     * order reply arrives. A second pay call made before that reply replaces the details that the
     * first order will use.
     */
    private PayParams payParams;

    private boolean isSdkUploaddata = false; //是否进行SDK相应的统计打点，true统计，false不统计
    private boolean isUCdebug = false;//是否开启UC调试模式，true是

    private HashMap<String, Object> serverInfoMap = new HashMap<>();
    private HashMap<String, Object> roleMap = new HashMap<>();

    /**
     * Role data map shared by enter-game, create-role and level-up. Each call overwrites its keys
     * but none are removed, so a roleCTime from an earlier call stays in the map when a later call
     * passes "-1".
     */
    SDKParams sdkParams = new SDKParams();

    /**
     * Starts with an empty ConfigParam, so configParam holds an object even before domePfInit
     * replaces it.
     */
    private DomePlatform() {
        configParam = new ConfigParam();
    }

    public static DomePlatform getInstance() {
        if (domePlatform == null) {
            domePlatform = new DomePlatform();
        }
        return domePlatform;
    }

    /**
     * 初始化
     *
     * @param ac                     adtivity
     * @param cfgParam               渠道配置参数
     * @param domePlatformCallback   回调
     */
    @Override
    public void domePfInit(Activity ac, ConfigParam cfgParam, DomePfCallback domePlatformCallback) {
        // onCreate's UC init reads the configParam stored here, so this call is expected to come
        // first.
        this.activity = ac;
        this.configParam = cfgParam;
        this.domePfCallback = domePlatformCallback;

        Map<String, String> initMap = new HashMap<>();
        // The app secret is the only value sent with the passport init request.
        initMap.put("dome_app_secret", configParam.getAppSecret());

        // The merchant id field doubles as a switch: only the exact text "true" turns on the
        // statistics uploads in enter-game, create-role, level-up and onDestroy.
        if (configParam.getChannelMerchantId().equals("true"))
            this.isSdkUploaddata = true;
        // In the same way, the pay key field set to "true" turns on UC debug mode, which ucSdkInit
        // reads when it builds its parameters.
        if (configParam.getChannelPayKey().equals("true"))
            this.isUCdebug = true;


        // The init result is not read here; the 10001 callback below follows right after this call
        // returns.
        HttpHelper.getInstance().domePassportInit(activity, initMap);


        //用于创建统计基本信息
        DataUploadController.initDataStatistic(activity,
                Integer.parseInt(configParam.getDwPlatId()),
                Integer.parseInt(configParam.getDwChannelId()),
                configParam.getDwAppId(),
                configParam.getDwGameVersion());
        // Logs the same ids as the statistics init so the configured values can be checked.
        // Platform and channel ids must be decimal integers, otherwise parseInt throws before the
        // 10001 callback is sent.
        DomePfLog.log("=====统计初始化注意核对配置文件======" +
                "\nplatformId：" + Integer.parseInt(configParam.getDwPlatId()) +
                "\nchannelId:" + Integer.parseInt(configParam.getDwChannelId()) +
                "\ngameId:" + configParam.getDwAppId() +
                "\ngameVersion:" + configParam.getDwGameVersion());
        // A stored flag, read as 0 when absent, tells the first launch from later ones. The first
        // run stores 1 and uploads type 1, and every later run uploads type 2.
        int isFirstLogin = DataUploadTool.obtainIntData(activity, "isFirstOpen", 0);
        DomePfLog.log("取到的设备激活统计为：" + isFirstLogin);
        if (isFirstLogin == 0) {
            DataUploadTool.saveIntData(activity, "isFirstOpen", 1);
            //设备激活 1：第一次启动 2：每次启动
            DataUploadController.uploadDomeStatisticsData(1, null);
            DomePfLog.log("====设备首次激活====");
        } else {
            DataUploadController.uploadDomeStatisticsData(2, null);
            DomePfLog.log("====设备已激活过本次为设备启动====");
        }

        // Init result for the game: platform, channel, sub-channel and a device UUID. A JSON error
        // only drops fields and still lets the callback fire.
        JSONObject initBack = new JSONObject();
        NetUtils.DeviceUuidFactory deviceUuidFactory = new NetUtils.DeviceUuidFactory(activity);
        String uuid = deviceUuidFactory.getDeviceUuid().toString();

        try {
            initBack.put("plat", "android");
            initBack.put("channel", configParam.getPlChannel());
            initBack.put("subchannel", configParam.getDwChannelId());
            initBack.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        domePlatformCallback.onCallback(10001, initBack.toString());

    }

    /**
     * UC sdk 初始化
     *
     * @param ctx         Activity or Context
     * @param configParam 渠道配置参数
     */
    public void ucSdkInit(Activity ctx, ConfigParam configParam) {
        // Without a network this does nothing except show the dialog from ucCheckNetwork, and
        // onCreate still registers the event receiver.
        if (ucCheckNetwork()) {
            GameParamInfo gpi = new GameParamInfo();
            // The channel app id, app key and game id fields carry the UC cp id, game id and
            // server id, as the log below shows, and each must parse as an integer.
            gpi.setCpId(Integer.parseInt(configParam.getChannelAppId()));
            gpi.setGameId(Integer.parseInt(configParam.getChannelAppKey()));
            gpi.setServerId(Integer.parseInt(configParam.getChannelGameId()));
            gpi.setEnablePayHistory(true);
            gpi.setEnableUserChange(false);
            // Orientation "1" selects portrait; any other value, including an empty one, selects
            // landscape.
            if (configParam.getGameOrientation().equals("1")) {
                gpi.setOrientation(UCOrientation.PORTRAIT);
            } else {
                gpi.setOrientation(UCOrientation.LANDSCAPE);
            }
            // A local map, separate from the sdkParams field that holds role data.
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gpi);
            sdkParams.put("debugMode", this.isUCdebug);

            DomePfLog.log("---UCGameSDK initSDK---:" +
                    "[UC_CP_ID]" + configParam.getChannelAppId() +
                    "[UC_GAME_ID]" + configParam.getChannelAppKey() +
                    "[UC_SERVER_ID]" + configParam.getChannelGameId());
            try {
                // The init outcome arrives later through the receiver's event 1 or event 2
                // handler, not as a return value.
                UCGameSdk.defaultSdk().initSdk(ctx, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 检查网络是否可用，不可用时弹出设置提示
     *
     * @return 网络可用返回true
     */
    private boolean ucCheckNetwork() {
        // Returns false as soon as the dialog is shown, and the user's choice is handled later.
        // Settings opens system settings with request code 0, which onActivityResult ignores; Exit
        // ends the process with System.exit(0).
        if (!APNUtil.isNetworkAvailable(activity)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
            return false;
        }
        return true;
    }


    /**
     * UC监听SDK的回调事件 回调事件必须通过此处注册
     */
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            DomePfLog.log("SDKEventReceiver--->:onInitSucc", "UC平台初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            DomePfLog.log("SDKEventReceiver--->:onInitFailed", "desc:" + desc);
            // The only feedback the game gets for a failed init is this toast; no callback code is
            // sent.
            Toast.makeText(activity, "UC平台初始化失败，请退出游戏重试", Toast.LENGTH_SHORT).show();
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            DomePfLog.log("SDKEventReceiver--->:onLoginSucc", "sid:" + sid);
            try {
                // Type 0 makes the passport reply take the first-login branch and report 10003.
                // Exceptions are only printed, so the game gets no callback when the request
                // cannot be built.
                executeLogin(0, sid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            DomePfLog.log("SDKEventReceiver--->:onLoginFailed", "desc:" + desc);
            JSONObject backJS = new JSONObject();
            try {
                backJS.put("msg", "登录失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Login failure is reported as 10006 with a fixed message; the SDK's desc only goes to
            // the log.
            domePfCallback.onCallback(10006, backJS.toString());
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            DomePfLog.log("SDKEventReceiver--->:onExitSucc", "退出游戏");
            JSONObject backJS = new JSONObject();
            try {
                backJS.put("msg", "用户退出游戏");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same code and message that domePfExitResult sends for a confirmed exit.
            domePfCallback.onCallback(10014, backJS.toString());
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            DomePfLog.log("SDKEventReceiver--->:onExitCanceled", "取消退出游戏");
            JSONObject backJS = new JSONObject();
            try {
                backJS.put("msg", "取消退出游戏");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same code and message that domePfExitResult sends for a cancelled exit.
            domePfCallback.onCallback(10016, backJS.toString());
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            DomePfLog.log("SDKEventReceiver--->:onLogoutSucc", "注销成功");
            JSONObject backJS = new JSONObject();
            try {
                // Reads the token fields before mToken is cleared, so this handler expects a
                // session to exist when the event arrives.
                backJS.put("dome_user_id", mToken.getDomeUserId());
                backJS.put("channel_user_id", mToken.getChannelUserId());
                backJS.put("dome_user_token", mToken.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mToken = null;
            domePfCallback.onCallback(10008, backJS.toString());
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            DomePfLog.log("SDKEventReceiver--->:onLogoutFailed", "注销失败");
            JSONObject backJS = new JSONObject();
            try {
                backJS.put("dome_user_id", mToken.getDomeUserId());
                backJS.put("channel_user_id", mToken.getChannelUserId());
                backJS.put("dome_user_token", mToken.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mToken = null;
            domePfCallback.onCallback(10009, backJS.toString());
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Only logs the amount, order id and pay way; the game gets no callback for a created
            // order.
            if (orderInfo != null) {
                String txt = new StringBuilder()
                        .append(orderInfo.getOrderAmount())
                        .append(",")
                        .append(orderInfo.getOrderId())
                        .append(",")
                        .append(orderInfo.getPayWay())
                        .toString();
                DomePfLog.log("SDKEventReceiver--->:onCreateOrderSucc", "订单生成成功：" + txt);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // A null orderInfo is ignored completely, so in that case the game gets no 20003
            // cancel callback.
            if (orderInfo != null) {
                String txt = new StringBuilder()
                        .append(orderInfo.getOrderAmount())
                        .append(",")
                        .append(orderInfo.getOrderId())
                        .append(",")
                        .append(orderInfo.getPayWay())
                        .toString();
                DomePfLog.log("SDKEventReceiver--->:onPayUserExit", "支付界面关闭：" + txt);
                try {
                    JSONObject backJS = new JSONObject();
                    backJS.put("msg", "支付取消");
                    domePfCallback.onCallback(20003, backJS.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 登录接口
     */
    @Override
    public void domePfLogin() {
        DomePfLog.log("调用UC登录方法------>domePfLogin");
        // The UC login UI starts on the UI thread, and the outcome comes back through the
        // receiver's event 4 or event 5 handler.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    UCGameSdk.defaultSdk().login(activity, null);
                } catch (AliLackActivityException e1) {
                    e1.printStackTrace();
                } catch (AliNotInitException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 登出接口（有相应的回调调用）
     */
    @Override
    public void domePfLogout() {
        // Logs out locally only: no UC call is made, and when no token is held nothing is
        // reported.
        if (mToken != null) {
            JSONObject backJS = new JSONObject();
            try {
                backJS.put("dome_user_id", mToken.getDomeUserId());
                backJS.put("channel_user_id", mToken.getChannelUserId());
                backJS.put("dome_user_token", mToken.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mToken = null;
            domePfCallback.onCallback(10008, backJS.toString());
        }
    }

    /**
     * 个人中心（暂未开放）
     */
    @Override
    public void domePfUserCenter() {
        Toast.makeText(activity, "该功能暂未开放", Toast.LENGTH_SHORT).show();
    }

    /**
     * 账号切换（登出当前账号）
     */
    @Override
    public void domePfAccountSwitch() {
        // Switching only ends the current session through domePfLogout; a new login needs a
        // separate domePfLogin call.
        domePfLogout();
    }

    @Override
    public void domePfExitGame() {
        try {
            // Starts the UC exit flow; the user's decision arrives as event 15 or event 16 and is
            // reported as 10014 or 10016.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出询问的结果（退出询问对话框调用）
     *
     * @param result 1确定退出，0取消退出
     */
    public void domePfExitResult(int result) {
        // Any result other than 1 counts as a cancel; for example, 2 sends 10016 with the cancel
        // message.
        JSONObject backJS = new JSONObject();
        try {
            backJS.put("msg", result == 1 ? "用户退出游戏" : "取消退出游戏");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        domePfCallback.onCallback(result == 1 ? 10014 : 10016, backJS.toString());
    }

    @Override
    public void domePfRealNameRegister() {

    }

    @Override
    public void domePfAntiAddictionQuery() {
        DomePfLog.log("调用实名认证查询");
    }


    /**
     * 角色信息统计传入数据
     * 当玩家登入或者选择角色登入游戏的时候调用。
     */
    @Override
    public void domePfEnterGame(Map<String, String> params) {
        roleParams = params;
        // With statistics on, the role info uses mToken's user id, so a login must come first, and
        // an "online" type 8 point is uploaded that pairs with the "offline" one in onDestroy.
        if (isSdkUploaddata) {
            DomePfLog.log("==冰穹统计进入游戏（设置玩家信息）==");
            DataUploadController.setServerInfo(roleParams.get("server_id"), roleParams.get("server_name"));
            DataUploadController.setRoleInfo(mToken.getDomeUserId(),
                    roleParams.get("role_id"),
                    roleParams.get("role_level"),
                    roleParams.get("role_name"),
                    roleParams.get("role_career"));
            HashMap<String, Object> onlineTime = new HashMap<>();
            onlineTime.put("OnlineType", "online");//online为登录，offline为下线
            DomePfLog.log("==冰穹统计玩家上线时间==");
            DataUploadController.uploadDomeStatisticsData(8, onlineTime);
        }

        //UC统计
        String role_create_time = params.get("role_create_time");
        DomePfLog.log("SDK", "domePfEnterGame：=>role_create_time=" + role_create_time);

        // role_level must be a decimal integer. Long.parseLong sits outside the try, so a bad
        // level throws out of this method and no role data reaches UC.
        long level = Long.parseLong(params.get("role_level"));
        sdkParams.put("roleId", params.get("role_id"));
        sdkParams.put("roleName", params.get("role_name"));
        sdkParams.put("roleLevel", level);
        try {
            // The creation time arrives in milliseconds and is sent in seconds, e.g. "123456789"
            // becomes 123456. "-1", even with spaces, skips the field; a null or non-numeric value
            // is caught and only logged.
            if (!role_create_time.trim().equals("-1")) {
                long roleCTime = Long.parseLong(role_create_time) / 1000;
                sdkParams.put("roleCTime", roleCTime);
            }
        } catch (Exception e) {
            DomePfLog.log("SDK", "进入游戏传递参数有误role_create_time=" + role_create_time);
            e.printStackTrace();
        }
        // Zone values go to UC as the given strings, and null when the key is absent.
        sdkParams.put("zoneId", params.get("server_id")); //分区的ID
        sdkParams.put("zoneName", params.get("server_name"));

        // Role data is submitted to UC every time, whether or not the statistics flag is set.
        submitRoleInfo(activity, sdkParams);
    }

    /**
     * 创建角色时 角色信息填入（游戏创建角色时回调此方法，可多次调用）
     *
     * @param params 角色信息
     */
    @Override
    public void domePfCreateRole(Map<String, String> params) {
        roleParams = params;
        // Unlike enter-game and level-up, create-role does nothing at all without a login, neither
        // statistics nor UC submission.
        if (mToken != null) {
            if (isSdkUploaddata) {
                DomePfLog.log("==冰穹统计创建角色==");
                DataUploadController.setServerInfo(roleParams.get("server_id"), roleParams.get("server_name"));
                DataUploadController.setRoleInfo(mToken.getDomeUserId(),
                        roleParams.get("role_id"),
                        roleParams.get("role_level"),
                        roleParams.get("role_name"),
                        roleParams.get("role_career"));
                // Type 4 is uploaded only here, once server and role info have been set.
                DataUploadController.uploadDomeStatisticsData(4, null);//冰穹统计创建角色
            }

            //UC统计
            String role_create_time = params.get("role_create_time");
            DomePfLog.log("SDK", "domePfCreateRole：=>role_create_time=" + role_create_time);

            long level = Long.parseLong(params.get("role_level"));
            sdkParams.put("roleId", params.get("role_id"));
            sdkParams.put("roleName", params.get("role_name"));
            sdkParams.put("roleLevel", level);
            try {
                if (!role_create_time.trim().equals("-1")) {
                    long roleCTime = Long.parseLong(role_create_time) / 1000;
                    sdkParams.put("roleCTime", roleCTime);
                }
            } catch (Exception e) {
                DomePfLog.log("SDK", "创角时间传递参数有误role_create_time=" + role_create_time);
                e.printStackTrace();
            }

            sdkParams.put("zoneId", params.get("server_id")); //分区的ID
            sdkParams.put("zoneName", params.get("server_name"));

            submitRoleInfo(activity, sdkParams);
        }
    }

    /**
     * 角色等级提升
     *
     * @param params 角色信息
     */
    @Override
    public void domePfRoleLevelUp(Map<String, String> params) {
        roleParams = params;
        // Level-up only refreshes server and role info for statistics and uploads no point, but it
        // still reads mToken when the flag is on.
        if (isSdkUploaddata) {
            DomePfLog.log("==冰穹统计角色升级==");
            DataUploadController.setServerInfo(roleParams.get("server_id"), roleParams.get("server_name"));
            DataUploadController.setRoleInfo(mToken.getDomeUserId(),
                    roleParams.get("role_id"),
                    roleParams.get("role_level"),
                    roleParams.get("role_name"),
                    roleParams.get("role_career"));
        }

        //UC角色等级提升统计
        String role_create_time = params.get("role_create_time");
        DomePfLog.log("SDK", "domePfRoleLevelUp：=>role_create_time=" + role_create_time);

        // Same parsing rules as in domePfEnterGame: a bad level throws, and a bad creation time is
        // only logged.
        long level = Long.parseLong(params.get("role_level"));
        sdkParams.put("roleId", params.get("role_id"));
        sdkParams.put("roleName", params.get("role_name"));
        sdkParams.put("roleLevel", level);
        try {
            if (!role_create_time.trim().equals("-1")) {
                long roleCTime = Long.parseLong(role_create_time) / 1000;
                sdkParams.put("roleCTime", roleCTime);
            }
        } catch (Exception e) {
            DomePfLog.log("SDK", "创角时间传递参数有误role_create_time=" + role_create_time);
            e.printStackTrace();
        }

        sdkParams.put("zoneId", params.get("server_id")); //分区的ID
        sdkParams.put("zoneName", params.get("server_name"));

        submitRoleInfo(activity, sdkParams);

    }

    /**
     * 支付
     *
     * @param params 支付参数
     */
    @Override
    public void domePfPay(Map<String, String> params) {

        // A fresh PayParams for each call. Required keys are copied as given, null when missing;
        // optional keys are set only when present, and product_desc falls back to product_name.
        payParams = new PayParams();
        payParams.setAmount(params.get("amount"));
        payParams.setProductId(params.get("product_id"));
        payParams.setProductName(params.get("product_name"));
        payParams.setExtra(params.get("extra"));
        payParams.setCallbackUrl(configParam.getChannelCallbackUrl());

        if (params.get("server_id") != null) {
            payParams.setServerId(params.get("server_id"));
        }
        if (params.get("currency") != null) {
            payParams.setCurrency(params.get("currency"));
        }
        if (params.get("quantity") != null) {
            payParams.setQuantity(params.get("quantity"));
        }
        if (params.get("virtual_quantity") != null) {
            payParams.setVirtualQuantity(params.get("virtual_quantity"));
        }
        if (params.get("rate") != null) {
            payParams.setRate(params.get("rate"));
        }
        if (params.get("product_desc") != null) {
            payParams.setProductDesc(params.get("product_desc"));
        } else {
            payParams.setProductDesc(params.get("product_name"));
        }

        //检查支付所用的token是否有效
        if (mToken == null) {
            // Each of the three checks rejects with the same toast and sends no callback: no
            // token, an empty token string, or an expiry that has passed.
            Toast.makeText(activity, "登录已失效，请您重新登录后支付!", Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils.isEmpty(mToken.getToken())) {
                Toast.makeText(activity, "登录已失效，请您重新登录后支付!", Toast.LENGTH_LONG).show();
            } else {
                // Expiry is read as epoch milliseconds and compared with the current clock; a null
                // or empty expiry never expires. For example, expiry "1000" is always past, so
                // payment is rejected.
                if (mToken.getExpiry() != null && !TextUtils.isEmpty(mToken.getExpiry())
                        && new Date().getTime() > Long.valueOf(mToken.getExpiry())) {
                    Toast.makeText(activity, "登录已失效，请您重新登录后支付!", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Asks the passport server for an order; its reply goes to
                        // executePassportResult with type 2, which starts the UC payment.
                        HttpHelper.getInstance().domePassportRecharge(
                                mToken.getToken(),
                                mToken.getDomeUserId(),
                                configParam.getPlChannel(),
                                configParam.getGameId(),
                                payParams.getAmount(),
                                payParams.getProductId(),
                                payParams.getProductName(),
                                payParams.getExtra(), new HttpHelper.DomeHttpCallback() {
                                    @Override
                                    public void onCallBack(String response) {
                                        executePassportResult(response, 2);
                                    }
                                });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void domePfGameUpdate() {

    }

    @Override
    public String getDomePfUserDefinedParams(Activity ac, String key) {
        // Returns an empty string when reading the config properties throws IOException.
        String result = "";
        try {
            result = ConfigUtil.getConfigPropertiesValueByKey(ac, key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(Activity ac) {
        DomePfLog.log("----onCreate----");
        // Replaces the activity stored by domePfInit. UC init uses the stored configParam, or the
        // empty one from the constructor if domePfInit has not run.
        this.activity = ac;
        ucSdkInit(activity, configParam);
        // Events from UC reach the handlers only while this registration lasts; onDestroy removes
        // it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onStart() {
        DomePfLog.log("onStart");
    }

    @Override
    public void onResume() {
        DomePfLog.log("onResume");

    }

    @Override
    public void onPause() {
        DomePfLog.log("onPause");

    }

    @Override
    public void onStop() {
        DomePfLog.log("onStop");
    }

    @Override
    public void onRestart() {
        DomePfLog.log("onRestart");
    }

    @Override
    public void onDestroy() {
        DomePfLog.log("onDestroy");
        // The offline point closes the online point that domePfEnterGame uploads with the same
        // type 8.
        if (isSdkUploaddata) {
            HashMap<String, Object> onlineTime = new HashMap<>();
            onlineTime.put("OnlineType", "offline");//online为登录，offline为下线
            DomePfLog.log("==冰穹统计玩家下线时间==");
            DataUploadController.uploadDomeStatisticsData(8, onlineTime);
        }

        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onApplicationCreate(Context applicationContext) {

    }


    /**
     * executeType travels into the HTTP callback so one reply parser can serve first login (0) and
     * account-switch login (1); within this class only 0 is passed.
     */
    private void executeLogin(final int executeType, String sid) throws UnsupportedEncodingException, PackageManager.NameNotFoundException, JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        HttpHelper.getInstance().domePassportLogin(configParam.getPlChannel(), configParam.getGameId(), params,
                new HttpHelper.DomeHttpCallback() {
                    @Override
                    public void onCallBack(String response) {
                        executePassportResult(response, executeType);
                    }
                });
    }

    //0是登录回调，1是切换账号登录,2是充值
    private void executePassportResult(String jsonStr, int executeType) {
        // Code 1000 means success. Any other code shows the server's message as a toast and sends
        // no callback, including for payment.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int resultCode = jsonObject.getInt("code");
            if (resultCode == 1000) {
                JSONObject dataJs = jsonObject.getJSONObject("data");
                // A non-empty redirect opens the URL with a VIEW intent and then ends the process,
                // so none of the switch below runs.
                if (dataJs.has("redirect")) {
                    String redirect = dataJs.getString("redirect");
                    if (!TextUtils.isEmpty(redirect)) {

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(redirect);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        System.exit(0);
                    }
                }

                JsonUtil jsonUtil = new JsonUtil();
                JSONObject loginBackJS = new JSONObject();
                switch (executeType) {
                    case 0:
                        //保存token
                        mToken = jsonUtil.parserJson(dataJs, Token.class);
                        DomePfLog.log("dome B JsonToToken", "[Token]" + mToken.toString());
                        if (mToken.getIsFirstLogin().equals("1")) {
                            DomePfLog.log("==冰穹统计用户新注册==");
                            DomeStatistic.getInstance().sdkAccountNew(mToken.getDomeUserId());
                        } else {
                            DomePfLog.log("==冰穹统计老用户登录==");
                        }
                        loginBackJS.put("dome_user_id", mToken.getDomeUserId());
                        loginBackJS.put("dome_user_token", mToken.getToken());
                        loginBackJS.put("channel_user_id", mToken.getChannelUserId());

                        DomePfLog.log("dome B login_success back", "[loginBackJS]" + loginBackJS.toString());
                        domePfCallback.onCallback(10003, loginBackJS.toString());
                        break;
                    case 1:
                        //切换账号之后调用Dome登录成功 获取到的token和userId切换设备登录回调接口
                        mToken = jsonUtil.parserJson(dataJs, Token.class);
                        DomePfLog.log("dome B JsonToToken", "[Token]" + mToken.toString());

                        loginBackJS.put("dome_user_id", mToken.getDomeUserId());
                        loginBackJS.put("dome_user_token", mToken.getToken());
                        loginBackJS.put("channel_user_id", mToken.getChannelUserId());
                        loginBackJS.put("msg", "切换账号成功，已使用新账号登录");

                        DomePfLog.log("dome B login_success back", "[loginBackJS]" + loginBackJS.toString());
                        domePfCallback.onCallback(10010, loginBackJS.toString());
                        break;
                    case 2:
                        // A missing orderNo or sign throws JSONException, which is only printed,
                        // so payment never starts.
                        String orderNo = dataJs.getString("orderNo");
                        String sign = dataJs.getString("sign");
                        //开始调起支付
                        startChannelPay(payParams, orderNo, sign);
                        break;
                }
            } else {
                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据传递参数 通过UC接口调用支付
     *
     * @param payParams 支付参数
     * @param orderNo   订单号
     * @param sign      订单签名
     */
    private void startChannelPay(PayParams payParams, String orderNo, String sign) {

        SDKParams ucPayParams = new SDKParams();
        // The passport order number is sent to UC both as callbackInfo and as the cp order id.
        ucPayParams.put("callbackInfo", orderNo);  //接入方的自定义信息
        ucPayParams.put("serverId", configParam.getChannelGameId());

        // The amount arrives as text in hundredths and is sent with two decimals: "600" becomes
        // 6.0 and then "6.00", and "1" becomes "0.01". Non-numeric text throws
        // NumberFormatException.
        Double amount = Double.valueOf(payParams.getAmount()) / 100;
        ucPayParams.put("amount", new DecimalFormat("0.00").format(amount));
        ucPayParams.put("notifyUrl", configParam.getChannelCallbackUrl()); //渠道回调地址
        ucPayParams.put("cpOrderId", orderNo);//cp系统订单号
        // Uses the channel user id from the current session as the UC account id.
        ucPayParams.put("accountId", mToken.getChannelUserId());

        ucPayParams.put("signType", "MD5");
        // The sign comes from the passport server's order reply and is passed on unchanged,
        // labelled MD5; this class does not compute it.
        ucPayParams.put("sign", sign);

        try {
            UCGameSdk.defaultSdk().pay(activity, ucPayParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DomePfLog.log("onConfigurationChanged" + newConfig);

    }


    /**
     * 冰穹统计sdk返回调用的打点接口
     *
     * @param type Dome统计的打点类型
     * @param data Map类型的具体随对应接口而变化
     */
    public void domeStatisticsDataInSdk(int type, HashMap<String, Object> data) {
        // Passes statistics points straight to the uploader and does not check isSdkUploaddata,
        // unlike the role methods.
        DomePfLog.log("domeStatisticsDataInSdk" + "type:" + type + "data:" + data);
        DataUploadController.uploadDomeStatisticsData(type, data);
    }

    /**
     * 向UC提交角色信息
     *
     * @param activity  当前Activity
     * @param sdkParams 角色参数
     */
    private void submitRoleInfo(Activity activity, SDKParams sdkParams) {
        try {
            // UC exceptions are only printed, so callers get no signal that the role data was not
            // submitted.
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

}
