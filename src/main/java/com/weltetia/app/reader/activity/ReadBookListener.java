package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.reading.BookOpener;

/**
 * Opens the downloaded book in the old reader.
 */
class ReadBookListener implements View.OnClickListener {
    private final BookInforActivity activity;
    private final BookRecord record;

    ReadBookListener(BookInforActivity activity, BookRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        BookInfo info = new BookInfo();
        info.bookId = record.id;
        info.bookName = record.title;
        info.author = record.author;
        BookOpener.openBook(info, activity, null);
    }
}
