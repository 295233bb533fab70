package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.client.RequestCallback;

import org.json.JSONObject;

/**
 * A store book list for the shelf panel: its books (recommendation rows) go to the panel's
 * gallery.
 */
class BookListListener implements RequestCallback {
    private final FirstActivity activity;

    BookListListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        if (!activity.isFinishing() && activity.galleryAdapter != null) {
            activity.galleryAdapter.setBooks(BookInfoParser.parseRecommendations(json));
        }
    }
}
