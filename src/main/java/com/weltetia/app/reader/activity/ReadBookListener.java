/*
 * This click handler is bound to one book record, and a tap opens that record by its id in the old
 * reader.
 */
package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.model.BookRecord;

/**
 * Opens the downloaded book in the old reader.
 */
class ReadBookListener implements View.OnClickListener {
    private final BookInforActivity activity;
    private final BookRecord record;

    /**
     * ReadOnlineListener builds one of these with a record it has already found downloaded.
     */
    ReadBookListener(BookInforActivity activity, BookRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        LocalBook.openRecord(activity, record.id);
    }
}
