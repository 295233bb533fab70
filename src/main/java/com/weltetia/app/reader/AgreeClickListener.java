package com.weltetia.app.reader;

import android.view.View;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * Agreeing to the notice: it is not shown again, and the launch goes on.
 */
class AgreeClickListener implements View.OnClickListener {
    private final LunchActivity activity;

    AgreeClickListener(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrefsHelper.putBoolean("showNotice", false);
        if (activity.pronouncementDialog != null) {
            activity.pronouncementDialog.dismiss();
        }
        activity.showLaunchScreen();
    }
}
