/*
 * Only closes the dialog; no download is started, and the gift books stay as they are.
 */
package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

/**
 * "Cancel": the gift books stay undownloaded.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {
    private final JDMyLocalResActivity activity;

    DownloadCancelListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
