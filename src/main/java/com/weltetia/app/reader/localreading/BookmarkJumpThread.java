package com.weltetia.app.reader.localreading;

/**
 * Opens the book at a bookmark off the UI thread.
 */
public class BookmarkJumpThread extends Thread {
    private final BookReadActivity activity;
    private final Bookmark bookmark;

    public BookmarkJumpThread(BookReadActivity activity, Bookmark bookmark) {
        this.activity = activity;
        this.bookmark = bookmark;
    }

    @Override
    public void run() {
        activity.readController.gotoBookmark(bookmark);
    }
}
