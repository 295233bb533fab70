/*
 * Runs when the login check passes, and ends the account screen's login as successful through
 * onLoginOver(true).
 */
package com.weltetia.app.reader.activity;

/**
 * The login check passed.
 */
class LoginSuccessCallback implements Runnable {
    private final JDMyAccountActivity activity;

    LoginSuccessCallback(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onLoginOver(true);
    }
}
