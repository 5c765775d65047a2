package com.alvilia.platform.tools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Fills a plain object of String fields from JSON.
 */
public class JsonUtil {

    /**
     * @return a new T whose fields take the same-named JSON values; fields without a value stay null
     */
    public <T> T parserJson(JSONObject json, Class<T> cls) throws JSONException {
        try {
            T t = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getDeclaredFields()) {
                if (json.has(field.getName())) {
                    field.setAccessible(true);
                    field.set(t, json.getString(field.getName()));
                }
            }
            return t;
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot fill " + cls.getName() + ": " + e);
        }
    }
}
