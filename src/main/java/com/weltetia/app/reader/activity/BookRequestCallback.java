/*
 * Reports with a toast whether collecting the shown book worked, and says nothing once the
 * activity is destroyed.
 */
package com.weltetia.app.reader.activity;

import android.widget.Toast;

import com.weltetia.app.reader.util.RequestCallback;

import org.json.JSONObject;

/**
 * The answer to collecting the book. Code "0" is success; else the server's message is shown.
 */
class BookRequestCallback implements RequestCallback {
    private final BookInforActivity activity;

    BookRequestCallback(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        if (activity.destroyed) {
            return;
        }
        // The code is read as a string, so 0 given as either a string or a number counts as
        // success; any other code shows "message", or "收藏失败" when there is none.
        String text = "0".equals(json.optString("code")) ? "收藏成功" : json.optString("message", "收藏失败");
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String message) {
        if (!activity.destroyed) {
            Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }
}
