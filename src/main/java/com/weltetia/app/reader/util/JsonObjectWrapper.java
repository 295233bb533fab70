/*
 * Reads a JSONObject by key without throwing. getArray and getObject wrap nested values so a whole
 * answer can be walked, and they return null when the key is absent or holds another type.
 */
package com.weltetia.app.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSONObject read without exceptions: a missing or wrong-typed key gives null or the default.
 */
public class JsonObjectWrapper {
    private final JSONObject json;

    public JsonObjectWrapper(JSONObject json) {
        this.json = json;
    }

    public final JSONObject getJson() {
        return json;
    }

    public final JsonArrayWrapper getArray(String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? null : new JsonArrayWrapper(array);
    }

    public final JsonObjectWrapper getObject(String key) {
        JSONObject obj = json.optJSONObject(key);
        return obj == null ? null : new JsonObjectWrapper(obj);
    }

    public final String getString(String key) {
        // A missing key and an explicit JSON null both give null; a number or boolean comes back
        // as its text.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public final int getInt(String key, int def) {
        // Gives def when the key is missing or its value cannot be read as a number.
        return json.optInt(key, def);
    }

    public final long getLong(String key, long def) {
        return json.optLong(key, def);
    }
}
