package com.weltetia.app.reader.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialogs of the intermediate version's screens.
 */
public class DialogFactory {
    /**
     * A spinning "please wait" dialog, not shown yet.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage("请稍候...");
        return dialog;
    }
}
