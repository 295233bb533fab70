/*
 * Turns off the free-book offer by writing false to the "showFreeBookDialog" preference, then
 * closes the dialog; which button was pressed is not checked.
 */
package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * "Cancel": the free-book offer is not made again.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    private final FirstActivity activity;

    CancelDialogListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putBoolean("showFreeBookDialog", false);
        dialog.dismiss();
    }
}
