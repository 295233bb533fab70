package com.weltetia.app.reader.activity;

import android.content.Intent;

/**
 * Handles what the starting intent of the local shelf carries (a partner's book or gift package).
 */
class IntentHandleTask implements Runnable {
    private final JDMyLocalResActivity activity;
    private final Intent intent;

    IntentHandleTask(JDMyLocalResActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (intent != null && !activity.isFinishing()) {
            activity.handleBundle(intent.getExtras());
        }
    }
}
