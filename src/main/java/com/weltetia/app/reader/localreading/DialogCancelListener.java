package com.weltetia.app.reader.localreading;

import android.content.DialogInterface;

import com.weltetia.app.reader.online.OnlineBook;

/**
 * The online reading dialog was closed: it may be shown again.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final OnlineBook book;

    public DialogCancelListener(OnlineBook book) {
        this.book = book;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        book.dialogShown = false;
    }
}
