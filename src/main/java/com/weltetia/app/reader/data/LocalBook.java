/*
 * Stores one row of the download queue table, along with static helpers that read, write and start
 * it. startDownload merges request data into the stored row or a new one, saves it, then starts
 * the download service with the book id. Every database call goes through db, which creates the
 * table if it is absent before use. Instances also serve as the queue's Comparator, and equality
 * uses bookId alone.
 */
package com.weltetia.app.reader.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.app.reader.model.BookRecord;

import java.util.Comparator;

/**
 * A book in the old download queue (table download_book of the shelf database): its file address,
 * where it is saved, its state and progress. As a Comparator it orders the queue: higher priority
 * first, then older requests first.
 */
public class LocalBook implements Comparator<LocalBook> {
    /**
     * Stored in the state column as plain ints; save and findById copy them unchanged.
     */
    public static final int STATE_NOT_LOADED = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_LOADED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_CANCELED = 6;

    public long bookId;
    public String title;
    public String author;
    public String url;
    public String path;
    public String format;
    /**
     * A new object starts as not loaded; findById replaces this with the stored state.
     */
    public int state = STATE_NOT_LOADED;
    public long downloadedSize;
    public long totalSize;
    public int priority;
    /**
     * Defaults to creation time, so a fresh entry sorts after older ones of equal priority; an
     * entry read back keeps its stored time.
     */
    public long requestTime = System.currentTimeMillis();

    /** The download service of the old version (client.DownloadServiceE). */
    public static final String DOWNLOAD_SERVICE = "com.weltetia.app.reader.client.DownloadServiceE";

    /** Queues the book for download (the service takes it by "key", the book id). */
    public static void startDownload(android.content.Context context, com.weltetia.app.reader.model.BookDownloadInfo info) {
        LocalBook book = findById(info.bookId);
        if (book == null) {
            book = new LocalBook();
            book.bookId = info.bookId;
        }
        book.title = info.bookName;
        book.author = info.author;
        book.url = info.fileUrl;
        book.format = info.format;
        // A book already loading keeps that state, so its running download is not marked ready
        // again. Any other state, even loaded or failed, becomes ready.
        if (book.state != STATE_LOADING) {
            book.state = STATE_READY;
        }
        // Saved before the service is started, so the row already holds the new fields when the
        // service is asked to start.
        book.save();
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, DOWNLOAD_SERVICE);
        // The extra is put as a long, the book id.
        intent.putExtra("key", info.bookId);
        context.startService(intent);
    }

    private static SQLiteDatabase db() {
        SQLiteDatabase db = BookRecord.getDatabase();
        // Runs on every call, so the table exists before any query or insert, even on first use.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_book (book_id INTEGER PRIMARY KEY, title TEXT, author TEXT,"
                + " url TEXT, path TEXT, format TEXT, state INTEGER, downloaded_size INTEGER, total_size INTEGER,"
                + " priority INTEGER, request_time INTEGER)");
        return db;
    }

    public static LocalBook findById(long bookId) {
        Cursor c = db().query("download_book", null, "book_id=?", new String[]{String.valueOf(bookId)}, null, null, null);
        try {
            // No row for the id gives null, which startDownload turns into a new entry.
            if (!c.moveToFirst()) {
                return null;
            }
            LocalBook b = new LocalBook();
            // getColumnIndexOrThrow throws if a column is missing from the table.
            b.bookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
            b.title = c.getString(c.getColumnIndexOrThrow("title"));
            b.author = c.getString(c.getColumnIndexOrThrow("author"));
            b.url = c.getString(c.getColumnIndexOrThrow("url"));
            b.path = c.getString(c.getColumnIndexOrThrow("path"));
            b.format = c.getString(c.getColumnIndexOrThrow("format"));
            b.state = c.getInt(c.getColumnIndexOrThrow("state"));
            b.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
            b.totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
            b.priority = c.getInt(c.getColumnIndexOrThrow("priority"));
            b.requestTime = c.getLong(c.getColumnIndexOrThrow("request_time"));
            return b;
        } finally {
            // Closed in finally, so both the null return and the filled return release the cursor.
            c.close();
        }
    }

    public final void save() {
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("title", title);
        v.put("author", author);
        v.put("url", url);
        v.put("path", path);
        v.put("format", format);
        v.put("state", state);
        v.put("downloaded_size", downloadedSize);
        v.put("total_size", totalSize);
        v.put("priority", priority);
        v.put("request_time", requestTime);
        // Replacing on a book_id conflict makes save an insert-or-overwrite of the whole row, so
        // every column is rewritten from the fields.
        db().insertWithOnConflict("download_book", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets the progress (and the partial file) so the next download starts over. */
    public final void reset() {
        // Only the in-memory fields change; the row keeps its old progress until save is called.
        downloadedSize = 0;
        if (path != null) {
            // The partial file is path plus ".tmp"; with no path, only the size is cleared.
            new java.io.File(path + ".tmp").delete();
        }
    }

    @Override
    public int compare(LocalBook a, LocalBook b) {
        if (a.priority != b.priority) {
            return a.priority > b.priority ? -1 : 1;
        }
        return Long.compare(a.requestTime, b.requestTime);
    }

    @Override
    public boolean equals(Object o) {
        // Two books are equal when their ids match, whatever their state or progress.
        return o instanceof LocalBook && ((LocalBook) o).bookId == bookId;
    }

    @Override
    public int hashCode() {
        // Folds both halves of the 64-bit id, the same value Long.hashCode gives, so it agrees
        // with equals.
        return (int) (bookId ^ (bookId >>> 32));
    }
}
