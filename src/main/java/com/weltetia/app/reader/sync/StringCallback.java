/*
 * Reads a successful response body fully as a string and passes it with status and headers to
 * handleSuccess, on OkHttp's thread.
 */
package com.weltetia.app.reader.sync;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class StringCallback extends AsyncCallback {

    @Override
    public void handleResponse(Call call, Response response) throws IOException {
        handleSuccess(response.code(), response.headers(), response.body().string());
    }

    public abstract void handleSuccess(int statusCode, Headers headers, String responseString);

}
