/*
 * Reads a JSONArray by index without throwing; JsonObjectWrapper.getArray hands these out.
 */
package com.weltetia.app.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSONArray read without exceptions (see JsonObjectWrapper).
 */
public class JsonArrayWrapper {
    private final JSONArray array;

    public JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    public final int length() {
        return array.length();
    }

    /**
     * Null when the index is out of range or the entry is not a JSON object.
     */
    public final JSONObject getObject(int index) {
        return array.optJSONObject(index);
    }
}
