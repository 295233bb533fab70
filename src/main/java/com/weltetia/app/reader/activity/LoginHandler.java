package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 loads the account data again (behind the login check).
 */
class LoginHandler extends Handler {
    private final JDMyAccountActivity activity;

    LoginHandler(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.loadAccountData();
        }
    }
}
