/*
 * Static helpers that read one value from a JSON object and fall back to an empty string, 0 or
 * false when the object, the key or the value is missing.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import org.json.JSONObject;

/**
 * 从 JSON 里取值：键不存在或为 null 时返回空串或 0，不抛异常
 */
public class DataParser {

    public static String getString(JSONObject json, String key) {
        // isNull is true for both an absent key and a JSON null, so a null value gives "" instead
        // of the text "null" that optString would return.
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        // optInt also converts numeric strings, so "12" gives 12; any other value gives the
        // default 0.
        return json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0L;
        }
        return json.optLong(key, 0L);
    }

    public static double getDouble(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0d;
        }
        // Non-numeric values fall back to 0, not NaN.
        return json.optDouble(key, 0d);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null || key == null) {
            return false;
        }
        // optBoolean also accepts the strings "true" and "false"; anything else gives false.
        return json.optBoolean(key, false);
    }
}
