/*
 * Starts downloading the book shown on the detail screen and puts that screen into its downloading
 * state; the static startDownload lets the free-claim flow reuse these steps after a successful
 * claim.
 */
package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.data.LocalBook;
import com.weltetia.app.reader.model.BookRecord;

/**
 * Downloads the free book to the shelf and shows its progress.
 */
class FreeDownloadListener implements View.OnClickListener {
    private final BookInforActivity activity;

    FreeDownloadListener(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        startDownload(activity);
    }

    static void startDownload(BookInforActivity activity) {
        // Until the book's details have loaded there is nothing to download.
        if (activity.bookInfo == null) {
            return;
        }
        LocalBook.startDownload(activity, BookInforActivity.toDownloadInfo(activity.bookInfo));
        // Only the book id is set on this new record before it is handed to the screen.
        BookRecord record = new BookRecord();
        record.bookId = activity.bookInfo.bookId;
        activity.setDownloadingState(record, true);
    }
}
