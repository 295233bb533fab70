package com.weltetia.app.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the book lists of a JSON answer by name.
 */
public class BookListParser {
    private final JSONObject json;

    public BookListParser(JSONObject json) {
        this.json = json;
    }

    /** The list under name; null when there is none. */
    public final BookList getList(String name) {
        JSONArray array = json.optJSONArray(name);
        return array == null ? null : new BookList(array);
    }
}
