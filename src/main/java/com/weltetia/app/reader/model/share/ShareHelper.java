package com.weltetia.app.reader.model.share;

import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.entity.BookInfo;

/**
 * Shares a store book as text (name, author) through the apps of the device that take text.
 */
public class ShareHelper {
    public static void share(Context context, BookInfo book) {
        if (book == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, book.bookName);
        intent.putExtra(Intent.EXTRA_TEXT, "推荐一本好书：《" + book.bookName + "》 " + (book.author == null ? "" : book.author));
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
