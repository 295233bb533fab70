package com.weltetia.app.reader.activity;

import android.view.View;

/**
 * Tapping the error view of the old pay screen loads the page again.
 */
class ErrorRetryListener implements View.OnClickListener {
    private final OnlinePayActivity activity;

    ErrorRetryListener(OnlinePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PayLoadCallback(activity).run();
    }
}
