package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.entity.OnlineBookInfo;
import com.weltetia.app.reader.reading.BookOpener;

/**
 * The read button of an online-book row (the book rides on its tag): opens the book in the old
 * reader when it is on the device.
 */
class ReadClickListener implements View.OnClickListener {
    private final JDMyOnlineReadBookActivity activity;

    ReadClickListener(JDMyOnlineReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof OnlineBookInfo)) {
            return;
        }
        OnlineBookInfo info = (OnlineBookInfo) tag;
        BookInfo book = new BookInfo();
        book.bookId = info.bookId;
        book.bookName = info.title;
        book.author = info.author;
        BookOpener.openBook(book, activity, JDMyOnlineReadBookActivity.toOnlineBook(info));
    }
}
