/*
 * Reads the "bookList" array of a partner package answer and calls LocalBook.startDownload once
 * for each object entry, in array order.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.data.LocalBook;
import com.weltetia.app.reader.model.BookDownloadInfo;
import com.weltetia.app.reader.util.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The books of a partner download package ("bookList": id, name, author, file address, format):
 * each is queued for download.
 */
class DownloadListener implements ResultCallback {
    private final FirstActivity activity;

    DownloadListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        JSONArray list = json.optJSONArray("bookList");
        // Without the array, nothing is downloaded.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o == null) {
                // An entry that is not an object is skipped without stopping the rest.
                continue;
            }
            BookDownloadInfo info = new BookDownloadInfo();
            info.bookId = o.optLong("bookId");
            info.bookName = o.optString("name");
            info.author = o.optString("author");
            info.fileUrl = o.optString("fileUrl");
            // Format falls back to "epub"; a missing id becomes 0 and missing strings become "".
            info.format = o.optString("format", "epub");
            LocalBook.startDownload(activity, info);
        }
    }
}
