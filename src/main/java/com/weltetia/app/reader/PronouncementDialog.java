package com.weltetia.app.reader;

import android.app.Dialog;
import android.content.Context;

/**
 * The notice the launch screen shows on first start. Leaving it with back closes the app, as
 * refusing does.
 */
class PronouncementDialog extends Dialog {
    private final LunchActivity activity;

    PronouncementDialog(Context context, LunchActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        dismiss();
        activity.finish();
    }
}
