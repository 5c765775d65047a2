/*
 * Stores and reads int values in the private dome_statistics SharedPreferences file, so they
 * survive app restarts.
 */
package com.alvilia.statistics;

import android.content.Context;

/**
 * Small values the statistics keep between launches.
 */
public class DataUploadTool {

    private static final String PREFS_FILE = "dome_statistics";

    /**
     * Returns defValue when the key has never been saved.
     */
    public static int obtainIntData(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void saveIntData(Context context, String key, int value) {
        // commit writes synchronously, so a read right after this call sees the value.
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
