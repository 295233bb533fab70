/*
 * Shows the book's promotion text from the detail answer above the book info.
 */
package com.weltetia.app.reader.activity;

import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.reader.util.RequestCallback;

import org.json.JSONObject;

/**
 * The promotion of the book, shown above its info when there is one.
 */
class DetailRequestCallback implements RequestCallback {
    private final BookInforActivity activity;

    DetailRequestCallback(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        String promotion = json.optString("promotion");
        // Nothing changes if the screen is gone, has no promotion view, or the promotion is empty;
        // this code only makes the view visible and never hides it.
        if (activity.destroyed || activity.promotionView == null || TextUtils.isEmpty(promotion)) {
            return;
        }
        activity.promotionInfoView.setText(promotion);
        activity.promotionView.setVisibility(View.VISIBLE);
    }
}
