/*
 * Keeps one random device UUID per app install in private SharedPreferences; DeviceUuidFactory
 * reads it, or creates and stores it on first use.
 */
package com.alvilia.platform.httphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class NetUtils {

    /**
     * A device id made once and kept in SharedPreferences, so it stays the same for the install.
     */
    public static class DeviceUuidFactory {

        private static final String PREFS_FILE = "dome_device_id";
        private static final String PREFS_DEVICE_ID = "device_id";
        private final UUID uuid;

        public DeviceUuidFactory(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            // First run: a random UUID is stored with commit, which writes synchronously, so a
            // factory made right afterwards reads the same id.
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
            }
            // The id is parsed back from text; a stored value that isn't a UUID would make
            // fromString throw IllegalArgumentException.
            uuid = UUID.fromString(id);
        }

        public UUID getDeviceUuid() {
            return uuid;
        }
    }
}
