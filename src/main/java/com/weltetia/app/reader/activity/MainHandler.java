package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;

import com.weltetia.app.reader.login.UserSession;

/**
 * The start of the cover-flow shelf, by message: 0 syncs the shelf (for a signed-in user), 3
 * asks for the recommendations of its panel.
 */
class MainHandler extends Handler {
    private final FirstActivity activity;

    MainHandler(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 0) {
            if (UserSession.getInstance().isLoggedIn()) {
                FirstActivity.requestSync(activity);
            }
        } else if (msg.what == 3) {
            activity.fetchRecommendations();
        }
    }
}
