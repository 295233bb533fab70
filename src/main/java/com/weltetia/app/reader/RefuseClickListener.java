package com.weltetia.app.reader;

import android.view.View;

/**
 * Refusing the notice closes the app; it is asked again on the next start.
 */
class RefuseClickListener implements View.OnClickListener {
    private final LunchActivity activity;

    RefuseClickListener(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pronouncementDialog != null) {
            activity.pronouncementDialog.dismiss();
        }
        activity.finish();
    }
}
