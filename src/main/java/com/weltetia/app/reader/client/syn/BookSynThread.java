package com.weltetia.app.reader.client.syn;

/**
 * A sync of one book's reading data, run from the sync screen.
 */
class BookSynThread extends Thread {
    private final SynActivity activity;
    private final long bookId;

    BookSynThread(SynActivity activity, long bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        SynManager.synBook(bookId, true, activity.syncTask);
    }
}
