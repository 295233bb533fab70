package com.weltetia.app.reader.client;

import com.weltetia.app.reader.data.LocalBook;
import com.weltetia.app.reader.model.BookRecord;

/**
 * Download state and progress of a shelf book for the old detail screen.
 */
public class DownloadHelper {
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    /** 2 when the file is on the device, 1 while it is downloading or queued, else 0. */
    public static int getDownloadState(BookRecord record) {
        if (record.downloaded) {
            return STATE_DONE;
        }
        LocalBook book = LocalBook.findById(record.bookId);
        if (book != null && (book.state == LocalBook.STATE_LOADING || book.state == LocalBook.STATE_READY)) {
            return STATE_LOADING;
        }
        return STATE_NONE;
    }

    /** "(1.50M/3.00M)"; "" while the size is not known. */
    public static String getProgressText(long downloaded, long total) {
        if (total <= 0) {
            return "";
        }
        return "(" + com.weltetia.app.reader.data.BookImageLoader.formatFileSize(downloaded) + "/"
                + com.weltetia.app.reader.data.BookImageLoader.formatFileSize(total) + ")";
    }

    /** The progress as a clip level (0..10000). */
    public static int getProgressLevel(long downloaded, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(10000, downloaded * 10000 / total);
    }
}
