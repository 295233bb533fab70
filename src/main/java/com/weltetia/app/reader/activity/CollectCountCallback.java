/*
 * Sets the title to the my_care string followed by the server's "total" in brackets, so a total of
 * 12 ends in "(12)". A missing total shows 0, and nothing happens once the activity is destroyed.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The number of collected books, shown in the title.
 */
class CollectCountCallback implements RequestListener {
    private final JDMyCollectedEBookActivity activity;

    CollectCountCallback(JDMyCollectedEBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        if (!activity.isDestroyed) {
            activity.setTitleText(activity.getString(R.string.my_care) + "(" + json.optInt("total") + ")");
        }
    }
}
