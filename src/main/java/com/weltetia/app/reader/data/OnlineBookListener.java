package com.weltetia.app.reader.data;

import com.weltetia.app.reader.entity.OnlineBookList;

import org.json.JSONObject;

/**
 * A list screen of online books: reads the rows of their answer.
 */
public interface OnlineBookListener {
    OnlineBookList getListParser(JSONObject json);
}
