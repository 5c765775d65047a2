package com.alvilia.platform.pojo;

/**
 * The passport's login: filled by JsonUtil from the login data, whose keys are these field names.
 */
public class Token {

    private String domeUserId;
    private String channelUserId;
    private String token;
    /** Milliseconds since the epoch, as text. */
    private String expiry;
    /** "1" on the account's first login. */
    private String isFirstLogin;

    public String getDomeUserId() {
        return domeUserId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getIsFirstLogin() {
        return isFirstLogin;
    }

    @Override
    public String toString() {
        return "Token{domeUserId=" + domeUserId + ", channelUserId=" + channelUserId + ", token=" + token
                + ", expiry=" + expiry + ", isFirstLogin=" + isFirstLogin + "}";
    }
}
