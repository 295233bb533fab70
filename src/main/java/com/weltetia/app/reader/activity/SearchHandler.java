package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 asks for the number of results; message 1 for a page of them (arg1 the page, arg2
 * the search type).
 */
class SearchHandler extends Handler {
    private final SearchResultActivity activity;

    SearchHandler(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.destroyed) {
            return;
        }
        if (msg.what == 0) {
            SearchResultActivity.requestSearchCount(activity);
        } else if (msg.what == 1) {
            SearchResultActivity.requestSearch(activity, msg.arg1, msg.arg2,
                    com.weltetia.app.reader.client.RequestFactory.pageSize);
        }
    }
}
