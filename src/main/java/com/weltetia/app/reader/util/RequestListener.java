package com.weltetia.app.reader.util;

import org.json.JSONObject;

/**
 * What a request of the old request layer tells its caller: that it started, the JSON answer, or
 * the failure.
 */
public interface RequestListener {

    default void onStart() {
    }

    void onEnd(JSONObject json);

    default void onError(String message) {
    }
}
