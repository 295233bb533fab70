/*
 * Sets the book's status to 0 and dismisses the dialog, the same result as the authority dialog's
 * cancel button.
 */
package com.weltetia.app.reader.localreading;

import android.content.DialogInterface;

import com.weltetia.app.reader.online.OnlineBook;

/**
 * Online reading dialog button (取消联网：本次不联网阅读).
 */
public class CancelConnectListener implements DialogInterface.OnClickListener {
    private final OnlineBook book;

    public CancelConnectListener(OnlineBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        book.status = 0;
        dialog.dismiss();
    }
}
