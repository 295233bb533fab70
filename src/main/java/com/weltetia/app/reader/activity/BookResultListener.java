package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.model.BookRecord;

/**
 * A download of the shown book ended: its buttons are drawn again from the new state.
 */
class BookResultListener implements Runnable {
    private final BookInforActivity activity;
    private final BookRecord record;

    BookResultListener(BookInforActivity activity, BookRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void run() {
        if (!activity.destroyed && activity.bookInfo != null) {
            BookInforActivity.showBookInfo(activity, activity.bookInfo);
        }
    }
}
