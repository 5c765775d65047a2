/*
 * Holds the channel's configured values as strings. JsonUtil fills the private fields by
 * reflection, which is why there are no setters. Each getter returns null when its key was absent
 * from the config.
 */
package com.alvilia.platform.pojo;

/**
 * The channel config. Filled by JsonUtil from the config file, whose keys are these field names.
 */
public class ConfigParam {

    /**
     * Field names must match the config keys exactly. If a field is renamed, JsonUtil no longer
     * finds its key, the field stays null and the getter returns null without any error.
     */
    private String appSecret;
    private String gameId;
    private String plChannel;
    private String dwPlatId;
    private String dwChannelId;
    private String dwAppId;
    private String dwGameVersion;
    private String channelAppId;
    private String channelAppKey;
    private String channelGameId;
    private String channelCallbackUrl;
    private String channelMerchantId;
    private String channelPayKey;
    private String gameOrientation;

    public String getAppSecret() {
        return appSecret;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPlChannel() {
        return plChannel;
    }

    public String getDwPlatId() {
        return dwPlatId;
    }

    public String getDwChannelId() {
        return dwChannelId;
    }

    public String getDwAppId() {
        return dwAppId;
    }

    public String getDwGameVersion() {
        return dwGameVersion;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public String getChannelAppKey() {
        return channelAppKey;
    }

    public String getChannelGameId() {
        return channelGameId;
    }

    public String getChannelCallbackUrl() {
        return channelCallbackUrl;
    }

    public String getChannelMerchantId() {
        return channelMerchantId;
    }

    public String getChannelPayKey() {
        return channelPayKey;
    }

    public String getGameOrientation() {
        return gameOrientation;
    }
}
