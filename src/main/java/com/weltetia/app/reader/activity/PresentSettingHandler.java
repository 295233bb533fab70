/*
 * SendResponseCallback posts 0 when the sending starts and 1 when its answer arrives, and pending
 * tracks whether the dialog is up.
 */
package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The sending of a present: message 0 shows the progress dialog, 1 closes it.
 */
class PresentSettingHandler extends Handler {
    private final BookPresentSettingActivity activity;

    PresentSettingHandler(BookPresentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing screen ignores both messages, so no dialog is shown or dismissed on a
        // closing window.
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 0) {
            activity.pending = true;
            activity.progressDialog.show();
        } else if (msg.what == 1) {
            activity.pending = false;
            activity.progressDialog.dismiss();
        }
    }
}
