/*
 * Finishes the PDF activity when the open-failed message's button is tapped, whether that button
 * is a plain view or a dialog button.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.content.DialogInterface;
import android.view.View;

/**
 * "Dismiss" of the open-failed dialog: the reader closes.
 */
public class OpenFailDismissListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private final LePDFActivity activity;

    public OpenFailDismissListener(LePDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it goes before the activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
