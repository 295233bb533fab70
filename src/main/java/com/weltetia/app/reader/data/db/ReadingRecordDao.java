/*
 * Looks up one book's reading record. It creates the reading_record table first, so the query also
 * works on a database that never had the table. It returns null when the book has no row, and
 * because book_id is the primary key there is at most one row.
 */
package com.weltetia.app.reader.data.db;

import android.database.Cursor;

import com.weltetia.app.reader.localreading.ReadingRecord;
import com.weltetia.app.reader.model.BookRecord;

/**
 * Reads the local reader's record of a book (table reading_record of the shelf database): read
 * length, total length and position mark.
 */
public class ReadingRecordDao {
    public static ReadingRecord findByBookId(long bookId) {
        android.database.sqlite.SQLiteDatabase db = BookRecord.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS reading_record (book_id INTEGER PRIMARY KEY, read_length INTEGER,"
                + " total_length INTEGER, mark TEXT)");
        Cursor c = db.rawQuery("SELECT read_length, total_length, mark FROM reading_record WHERE book_id=?",
                new String[]{String.valueOf(bookId)});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ReadingRecord r = new ReadingRecord();
            r.bookId = bookId;
            r.setReadLength(c.getLong(0));
            r.setTotalLength(c.getLong(1));
            r.setMark(c.getString(2));
            return r;
        } finally {
            c.close();
        }
    }
}
