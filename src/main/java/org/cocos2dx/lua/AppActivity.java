/*
 * Hosts the Cocos2d-x Lua game and connects it to the channel platform. onCreate stores the
 * Activity for DomePluginHelper, loads the config properties into a ConfigParam, initialises
 * DomePlatform with the helper's callback and then forwards onCreate. Every later lifecycle
 * callback calls super first and then the DomePlatform method of the same name.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alvilia.channel.DomePlatform;
import com.alvilia.platform.pojo.ConfigParam;
import com.alvilia.platform.tools.ConfigUtil;
import com.alvilia.platform.tools.json.JsonUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * The game's activity: starts the channel platform and hands it the Activity callbacks.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before domePfInit, because the helper's callback posts to _activity, which
        // stays null until init sets it.
        DomePluginHelper.init(this);
        // domePfInit first: ucSdkInit, called from onCreate, reads what it sets.
        DomePlatform.getInstance().domePfInit(this, loadConfigParam(), DomePluginHelper.domePfCallback);
        DomePlatform.getInstance().onCreate(this);
    }

    /**
     * The Properties map becomes a JSONObject keyed by property name, so each property fills the
     * ConfigParam field of the same name; keys without a matching field are ignored.
     */
    private ConfigParam loadConfigParam() {
        try {
            Map<?, ?> properties = ConfigUtil.getConfigProperties(this);
            return new JsonUtil().parserJson(new JSONObject(properties), ConfigParam.class);
        } catch (IOException | JSONException e) {
            // An unreadable config stops startup with an unchecked exception rather than letting
            // the platform initialise without its config.
            throw new IllegalStateException("the channel config can't be read", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DomePlatform.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DomePlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DomePlatform.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DomePlatform.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DomePlatform.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DomePlatform.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DomePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DomePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DomePlatform.getInstance().onConfigurationChanged(newConfig);
    }
}
