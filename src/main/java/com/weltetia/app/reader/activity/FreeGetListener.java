/*
 * On a tap, claims the free book and then downloads it. The click goes through the screen's
 * checkLogin with get as the first task and a sign-in toast as the second. get sends freeGetBook
 * with the book id. A reply with code "0" hands off to FreeDownloadListener.startDownload, and any
 * other reply or a network error shows a toast.
 */
package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.Toast;

import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * Takes the free book into the signed-in user's books (function freeGetBook), then downloads it.
 */
class FreeGetListener implements View.OnClickListener {
    private final BookInforActivity activity;

    FreeGetListener(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without loaded details there is no book id to claim.
        if (activity.bookInfo == null) {
            return;
        }
        activity.checkLogin(new Runnable() {
            @Override
            public void run() {
                get();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    private void get() {
        Request r = new Request("freeGetBook");
        // The id is sent as text, so a book id of 42 goes out as "42".
        r.putParam("bookId", String.valueOf(activity.bookInfo.bookId));
        r.setNeedLogin(true);
        r.setShowProgress(true);
        r.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                // The reply can arrive after the screen is destroyed; in that case nothing further
                // is done.
                if (activity.destroyed) {
                    return;
                }
                if ("0".equals(json.optString("code"))) {
                    FreeDownloadListener.startDownload(activity);
                } else {
                    Toast.makeText(activity, json.optString("message", "领取失败"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(activity, "领取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        activity.getHttpGroup().add(r);
    }
}
