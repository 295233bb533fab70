/*
 * Starts online reading of the book when the dialog button is pressed.
 */
package com.weltetia.app.reader.localreading;

import android.content.DialogInterface;

import com.weltetia.app.reader.online.OnlineBook;

/**
 * Online reading dialog button (联网阅读：开始在线读取).
 */
public class ConnectListener implements DialogInterface.OnClickListener {
    private final OnlineBook book;

    public ConnectListener(OnlineBook book) {
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The book connects before the dialog closes.
        book.connect();
        dialog.dismiss();
    }
}
