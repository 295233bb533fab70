package com.weltetia.app.reader.activity;

import android.content.Intent;

/**
 * Handles what a new intent of the local shelf carries, as IntentHandleTask does for the first.
 */
class NewIntentHandleTask extends IntentHandleTask {
    NewIntentHandleTask(JDMyLocalResActivity activity, Intent intent) {
        super(activity, intent);
    }
}
