/*
 * Runs when the login check fails, and ends the account screen's login as failed through
 * onLoginOver(false).
 */
package com.weltetia.app.reader.activity;

/**
 * The login check failed.
 */
class LoginFailCallback implements Runnable {
    private final JDMyAccountActivity activity;

    LoginFailCallback(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onLoginOver(false);
    }
}
