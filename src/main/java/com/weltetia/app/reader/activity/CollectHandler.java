/*
 * Handles only message code 0, calling loadCollectedBooks unless the activity is destroyed; other
 * codes are ignored. It runs on the looper of the thread that created it.
 */
package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 asks for the number of collected books again.
 */
class CollectHandler extends Handler {
    private final JDMyCollectedEBookActivity activity;

    CollectHandler(JDMyCollectedEBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !activity.isDestroyed) {
            JDMyCollectedEBookActivity.loadCollectedBooks(activity);
        }
    }
}
