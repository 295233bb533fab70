package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.model.BookRecord;

/**
 * Reads the book: opens it when it is on the device, else downloads it first.
 */
class ReadOnlineListener implements View.OnClickListener {
    private final BookInforActivity activity;

    ReadOnlineListener(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bookInfo == null) {
            return;
        }
        BookRecord record = BookRecord.findByBookId(activity.bookInfo.bookId);
        if (record != null && record.downloaded) {
            new ReadBookListener(activity, record).onClick(v);
        } else {
            FreeDownloadListener.startDownload(activity);
        }
    }
}
