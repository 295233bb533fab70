/*
 * Sets the book's status to 0 and dismisses the dialog; which button was pressed is not checked.
 */
package com.weltetia.app.reader.localreading;

import android.content.DialogInterface;

import com.weltetia.app.reader.online.OnlineBook;

/**
 * Online reading dialog button (取消授权：不授权在线阅读).
 */
public class CancelAuthorityListener implements DialogInterface.OnClickListener {
    private final OnlineBook book;

    public CancelAuthorityListener(OnlineBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        book.status = 0;
        dialog.dismiss();
    }
}
