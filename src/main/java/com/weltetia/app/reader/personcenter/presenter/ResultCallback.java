/*
 * Callback with a success path carrying the raw response text and a separate failure path.
 */
package com.weltetia.app.reader.personcenter.presenter;

public interface ResultCallback {
    void onSuccess(String response);
    void onFailure();
}
