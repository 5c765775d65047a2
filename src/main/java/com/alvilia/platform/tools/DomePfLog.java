/*
 * Writes debug-level logcat lines under the tag DomePf, unless the caller gives its own tag.
 */
package com.alvilia.platform.tools;

import android.util.Log;

public class DomePfLog {

    private static final String TAG = "DomePf";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
