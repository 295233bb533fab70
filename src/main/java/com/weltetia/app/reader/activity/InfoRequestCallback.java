/*
 * Handles the reply to the book detail request. It parses the book, stores it on the screen and
 * displays it, or shows a toast when parsing yields nothing or the request fails.
 */
package com.weltetia.app.reader.activity;

import android.widget.Toast;

import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.util.RequestCallback;

import org.json.JSONObject;

/**
 * The book of the detail screen: kept and shown.
 */
class InfoRequestCallback implements RequestCallback {
    private final BookInforActivity activity;

    InfoRequestCallback(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        // Replies that arrive after the screen is destroyed are dropped.
        if (activity.destroyed) {
            return;
        }
        BookInfo info = BookInfoParser.parseBook(json);
        if (info == null) {
            Toast.makeText(activity, "获取图书信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before display, so the download and claim listeners, which do nothing while
        // bookInfo is null, can act from here on.
        activity.bookInfo = info;
        BookInforActivity.showBookInfo(activity, info);
    }

    @Override
    public void onError(String message) {
        if (!activity.destroyed) {
            Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
