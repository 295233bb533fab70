/*
 * Runs when the user leaves the login, and ends the account screen's login as failed through
 * onLoginOver(false).
 */
package com.weltetia.app.reader.activity;

/**
 * The user left the login.
 */
class LoginCancelCallback implements Runnable {
    private final JDMyAccountActivity activity;

    LoginCancelCallback(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onLoginOver(false);
    }
}
