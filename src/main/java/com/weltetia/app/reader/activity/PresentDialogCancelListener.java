/*
 * Handles the cancel button of the presented-books notice: it turns the notice off and closes the
 * dialog, opening no tab.
 */
package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * "Cancel": the notice of the presented books is not shown again.
 */
class PresentDialogCancelListener implements DialogInterface.OnClickListener {
    private final JDMyLocalResActivity activity;

    PresentDialogCancelListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // PresentDialogConfirmListener sets this same preference key to false, so either button
        // turns the notice off.
        PrefsHelper.putBoolean("presentBookDialog", false);
        dialog.dismiss();
    }
}
