package com.weltetia.app.reader.entity;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.app.reader.model.BookRecord;

import java.io.InputStream;

/**
 * A book of the device's shelf as the cover-flow shelf shows it (the same table as
 * model.BookRecord), with its download state.
 */
public class LocalBook {
    public static final int STATE_NOT_LOADED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_NO_PROGRESS = 3;

    public long id;
    public long bookId;
    public String title;
    public String author;
    public String path;
    public String coverPath;
    public int state;

    static LocalBook of(BookRecord r) {
        if (r == null) {
            return null;
        }
        LocalBook b = new LocalBook();
        b.id = r.id;
        b.bookId = r.bookId;
        b.title = r.title;
        b.author = r.author;
        b.path = r.path;
        b.coverPath = r.coverPath;
        b.state = r.downloaded ? STATE_DOWNLOADED : STATE_NOT_LOADED;
        return b;
    }

    public static LocalBook find(Long bookId) {
        return of(BookRecord.findById(bookId));
    }

    public static LocalBook importBook(InputStream is, Long bookId, String format) {
        return of(BookRecord.importBook(is, bookId, format));
    }

    /** The screen that prepares a book for the local reader (localreading.PrepareBookReadActivity). */
    static final String PREPARE_ACTIVITY = "com.weltetia.app.reader.localreading.PrepareBookReadActivity";

    /** Opens the book in the local reader (through the screen that prepares it). */
    public final void open(Activity activity, boolean fromShelf) {
        openRecord(activity, id);
    }

    /** Opens the shelf book with this row id (model.BookRecord.id) in the local reader. */
    public static void openRecord(Activity activity, long recordId) {
        Intent intent = new Intent();
        intent.setClassName(activity, PREPARE_ACTIVITY);
        intent.putExtra("key", recordId);
        activity.startActivity(intent);
    }
}
