/*
 * Sends the answer's total to updateTabCount with 1 as its second argument, and skips a destroyed
 * screen.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The number of e-book results, shown on the result tab.
 */
class SearchCountCallback implements RequestListener {
    private final SearchResultActivity activity;

    SearchCountCallback(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        if (!activity.destroyed) {
            // optInt yields 0 when total is missing.
            activity.updateTabCount(json.optInt("total"), 1);
        }
    }
}
