/*
 * Contract for sending a parameter map to the server as a GET or a POST and reporting the outcome
 * through a ResultCallback.
 */
package com.weltetia.app.reader.personcenter.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;

import java.util.Map;

public interface BookRequest {
    void get(Map<String, String> params, ResultCallback callback);

    void post(Map<String, String> params, ResultCallback callback);
}
