package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * A page of results: its total count is shown on the result tab.
 */
class SearchResultCallback implements RequestListener {
    private final SearchResultActivity activity;

    SearchResultCallback(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        if (!activity.destroyed && json.has("total")) {
            activity.updateTabCount(json.optInt("total"), 1);
        }
    }
}
