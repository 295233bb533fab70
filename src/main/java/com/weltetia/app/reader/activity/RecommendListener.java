/*
 * Receives the recommended books and hands the parsed list to the shelf gallery's adapter.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The recommended books, shown in the shelf panel's gallery.
 */
class RecommendListener implements RequestListener {
    private final FirstActivity activity;

    RecommendListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        // This is set before the finishing check, so it flips even when the screen is closing or
        // has no adapter.
        activity.fetchStarted = true;
        if (!activity.isFinishing() && activity.galleryAdapter != null) {
            activity.galleryAdapter.setBooks(BookInfoParser.parseRecommendations(json));
        }
    }
}
