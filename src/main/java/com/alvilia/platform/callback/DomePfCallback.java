package com.alvilia.platform.callback;

/**
 * Hands a platform result to the game: a numeric code and its JSON text.
 */
public interface DomePfCallback {

    void onCallback(int code, String result);
}
