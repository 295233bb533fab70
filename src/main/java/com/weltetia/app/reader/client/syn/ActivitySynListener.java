/*
 * Closes the sync screen when a sync ends, showing any message and setting the screen's result
 * from success.
 */
package com.weltetia.app.reader.client.syn;

import android.widget.Toast;

/**
 * Ends the sync screen when its sync ends, telling the user how it went.
 */
class ActivitySynListener implements SynListener {
    private final SynActivity activity;

    ActivitySynListener(SynActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSynStart() {
    }

    @Override
    public void onSynEnd(final boolean success, final String message) {
        // onSynEnd can be called on a sync thread, so the toast and finish are moved onto the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                // RESULT_OK on success, RESULT_CANCELED otherwise, including when no user is
                // signed in.
                activity.setResult(success ? SynActivity.RESULT_OK : SynActivity.RESULT_CANCELED);
                activity.finish();
            }
        });
    }
}
