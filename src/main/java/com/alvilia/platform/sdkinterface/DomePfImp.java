/*
 * Declares what each channel adapter implements. First come the platform actions the game
 * triggers, which return nothing and report results through the DomePfCallback given to
 * domePfInit. Then come the Activity and Application lifecycle hooks the host forwards.
 */
package com.alvilia.platform.sdkinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alvilia.platform.callback.DomePfCallback;
import com.alvilia.platform.pojo.ConfigParam;

import java.util.Map;

/**
 * What every channel adapter offers the game: the platform calls and the Activity callbacks it is handed.
 */
public interface DomePfImp {

    /**
     * The callback given here is the only way results of the void actions below reach the game.
     */
    void domePfInit(Activity ac, ConfigParam cfgParam, DomePfCallback domePlatformCallback);

    void domePfLogin();

    void domePfLogout();

    void domePfUserCenter();

    void domePfAccountSwitch();

    void domePfExitGame();

    void domePfRealNameRegister();

    void domePfAntiAddictionQuery();

    void domePfEnterGame(Map<String, String> params);

    void domePfCreateRole(Map<String, String> params);

    void domePfRoleLevelUp(Map<String, String> params);

    void domePfPay(Map<String, String> params);

    void domePfGameUpdate();

    /**
     * The only call that answers synchronously: it returns a string for the key, looked up with
     * the given Activity.
     */
    String getDomePfUserDefinedParams(Activity ac, String key);

    void onCreate(Activity ac);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Takes an application Context rather than an Activity, unlike the Activity lifecycle hooks.
     */
    void onApplicationCreate(Context applicationContext);

    void onConfigurationChanged(Configuration newConfig);
}
