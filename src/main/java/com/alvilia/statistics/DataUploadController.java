/*
 * Builds statistics events as JSON and posts them through HttpHelper's shared queue to the URL
 * read from the config. initDataStatistic stores the fixed ids and the device id, and
 * setServerInfo and setRoleInfo replace the latest server and role values.
 * uploadDomeStatisticsData copies whatever these static fields hold at the moment of the call into
 * each event. Nothing enforces calling init first; an upload before it carries zero platform and
 * channel ids.
 */
package com.alvilia.statistics;

import android.content.Context;

import com.alvilia.platform.httphelper.HttpHelper;
import com.alvilia.platform.httphelper.NetUtils;
import com.alvilia.platform.tools.ConfigUtil;
import com.alvilia.platform.tools.DomePfLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * Dome statistics: each event goes to the statistics server named in the channel config, with the
 * values given at init, the device id and the last server and role info.
 */
public class DataUploadController {

    /**
     * Null until initDataStatistic reads it, and still null if the config lacks the key.
     */
    private static String statisticsUrl;
    private static int platformId;
    private static int channelId;
    private static String gameId;
    private static String gameVersion;
    private static String deviceId;
    private static String serverId;
    private static String serverName;
    private static String userId;
    private static String roleId;
    private static String roleLevel;
    private static String roleName;
    private static String roleCareer;

    public static void initDataStatistic(Context context, int platformId, int channelId, String gameId,
                                         String gameVersion) {
        DataUploadController.platformId = platformId;
        DataUploadController.channelId = channelId;
        DataUploadController.gameId = gameId;
        DataUploadController.gameVersion = gameVersion;
        // The same id on every launch, because the factory returns the UUID stored in
        // SharedPreferences.
        deviceId = new NetUtils.DeviceUuidFactory(context).getDeviceUuid().toString();
        try {
            // A failed read only prints the stack trace and leaves the URL as it was.
            statisticsUrl = ConfigUtil.getConfigPropertiesValueByKey(context, "domeStatisticsUrl");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setServerInfo(String id, String name) {
        serverId = id;
        serverName = name;
    }

    public static void setRoleInfo(String userId, String roleId, String level, String name, String career) {
        DataUploadController.userId = userId;
        DataUploadController.roleId = roleId;
        roleLevel = level;
        roleName = name;
        roleCareer = career;
    }

    /**
     * @param data the event's own values, or null
     */
    public static void uploadDomeStatisticsData(int type, HashMap<String, Object> data) {
        try {
            JSONObject event = new JSONObject();
            // Top-level keys come from the stored statics; unset strings are dropped, because put
            // removes a key whose value is null.
            event.put("type", type);
            event.put("platformId", platformId);
            event.put("channelId", channelId);
            event.put("gameId", gameId);
            event.put("gameVersion", gameVersion);
            event.put("deviceId", deviceId);
            event.put("serverId", serverId);
            event.put("serverName", serverName);
            event.put("userId", userId);
            event.put("roleId", roleId);
            event.put("roleLevel", roleLevel);
            event.put("roleName", roleName);
            event.put("roleCareer", roleCareer);
            if (data != null) {
                // Event-specific values nest under "data", so they can't overwrite the shared
                // top-level keys; for example, {"dome_user_id":"u1"} ends up at data.dome_user_id.
                event.put("data", new JSONObject(data));
            }
            // No callback: the answer is only logged, and a failed send is not retried.
            HttpHelper.getInstance().post(statisticsUrl, event, null);
        } catch (JSONException | IOException e) {
            // Catches the checked exceptions from put and from encoding in post; network failures
            // happen later on the worker and are logged there instead.
            DomePfLog.log("DataUploadController", "type " + type + " not uploaded: " + e);
        }
    }
}
