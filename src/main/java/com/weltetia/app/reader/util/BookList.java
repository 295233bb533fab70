/*
 * Wraps a JSONArray of book entries; length and getItem pass straight through to the array.
 */
package com.weltetia.app.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of book entries of a JSON answer.
 */
public class BookList {
    private final JSONArray array;

    public BookList(JSONArray array) {
        this.array = array;
    }

    public final int length() {
        return array.length();
    }

    /**
     * Throws JSONException when the index is out of range or the entry is not a JSON object.
     */
    public final JSONObject getItem(int index) throws JSONException {
        return array.getJSONObject(index);
    }
}
