/*
 * Handles the answer to a bind request: on success it shows a toast and finishes the bind screen,
 * and on failure it shows a toast and leaves the screen open for another try.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The answer to binding the document to a book: the screen closes on success.
 */
class RebindCallback extends JsonHttpResponseHandler {
    private final Bookcase3rdBindActivity activity;
    /**
     * The toasts use this context rather than the activity.
     */
    private final Context context;

    RebindCallback(Bookcase3rdBindActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * The library calls this overload when the error body is JSON and the one below when the body
     * is plain text; both show the same toast.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
    }
}
