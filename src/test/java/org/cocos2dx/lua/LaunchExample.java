package org.cocos2dx.lua;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): launches the app with the server stand-in up, logs in as the game's
 * Lua script does, and prints the app's log and what the Lua login function received.
 */
public class LaunchExample extends GameTestBase {

    @Test
    public void launchAndLogin() {
        launch();
        String received = login();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("DomePluginHelper.channelID = " + DomePluginHelper.channelID);
        System.out.println("Lua login function received: " + received);
    }
}
