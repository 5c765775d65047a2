/*
 * Loads the dome_config.properties asset as UTF-8 text and looks up single keys in it.
 */
package com.alvilia.platform.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the channel config, a properties file in the app's assets.
 */
public class ConfigUtil {

    public static final String CONFIG_FILE = "dome_config.properties";

    public static Properties getConfigProperties(Context context) throws IOException {
        Properties properties = new Properties();
        // A missing asset makes open throw an IOException, which is passed on to the caller.
        InputStream in = context.getAssets().open(CONFIG_FILE);
        try {
            // Read through a UTF-8 reader, because Properties.load on a raw byte stream assumes
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * Reloads the whole file on every call and returns null for an absent key.
     */
    public static String getConfigPropertiesValueByKey(Context context, String key) throws IOException {
        return getConfigProperties(context).getProperty(key);
    }
}
