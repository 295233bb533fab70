/*
 * Keeps the old PDF reader's page bookmarks and reading progress in one table of the shelf
 * database, told apart by the type column. Every public method reaches the table through db(),
 * which creates it if needed, so no setup call has to come first. read() turns a row selected with
 * COLUMNS into a Bookmark. saveProgress deletes a book's progress row before inserting the new
 * one, so the shown code keeps at most one progress row per book.
 */
package com.weltetia.app.reader.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.app.reader.localreading.Bookmark;
import com.weltetia.app.reader.model.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks of the old PDF reader (table bookmark of the shelf database): a book's page
 * bookmarks (type 1) and its reading progress (type 2, one a book).
 */
public class BookmarkDb {
    static final int TYPE_PAGE = 1;
    static final int TYPE_PROGRESS = 2;

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every call, so the table exists before any query, even on
     * a fresh database. Once the table exists the statement does nothing.
     */
    private static SQLiteDatabase db() {
        SQLiteDatabase db = BookRecord.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER,"
                + " title TEXT, page INTEGER, page_count INTEGER, type INTEGER, status INTEGER)");
        return db;
    }

    /**
     * Reads columns by position, so it only fits cursors whose select list is COLUMNS, in that
     * exact order.
     */
    private static Bookmark read(Cursor c) {
        Bookmark b = new Bookmark();
        b.setId(c.getLong(0));
        b.setBookId(c.getLong(1));
        b.setTitle(c.getString(2));
        b.setPage(c.getLong(3));
        b.setPageCount(c.getLong(4));
        b.setType(c.getInt(5));
        b.setStatus(c.getInt(6));
        return b;
    }

    private static final String COLUMNS = "SELECT _id, book_id, title, page, page_count, type, status FROM bookmark ";

    /** The stored progress of the book; null when it was never read. */
    public static Bookmark getProgress(long bookId) {
        Cursor c = db().rawQuery(COLUMNS + "WHERE book_id=? AND type=?",
                new String[]{String.valueOf(bookId), String.valueOf(TYPE_PROGRESS)});
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public static void saveProgress(long bookId, String bookName, int page, int pageCount) {
        SQLiteDatabase db = db();
        // Deleting first keeps a single progress row, so the first row getProgress sees is always
        // the latest save.
        db.delete("bookmark", "book_id=? AND type=?", new String[]{String.valueOf(bookId), String.valueOf(TYPE_PROGRESS)});
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("title", bookName);
        v.put("page", page);
        v.put("page_count", pageCount);
        v.put("type", TYPE_PROGRESS);
        v.put("status", 0);
        db.insert("bookmark", null, v);
    }

    /**
     * Looks only at page bookmarks (TYPE_PAGE). A progress row on the same page does not count.
     */
    public static boolean hasBookmark(long bookId, int page) {
        Cursor c = db().rawQuery("SELECT _id FROM bookmark WHERE book_id=? AND page=? AND type=?",
                new String[]{String.valueOf(bookId), String.valueOf(page), String.valueOf(TYPE_PAGE)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static void addBookmark(Bookmark bookmark, long bookId) {
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("title", bookmark.getTitle());
        v.put("page", bookmark.getPage());
        v.put("page_count", bookmark.getPageCount());
        v.put("type", TYPE_PAGE);
        v.put("status", bookmark.getStatus());
        // The new row id is written back into the bookmark. SQLiteDatabase.insert returns -1 when
        // the row could not be written.
        bookmark.setId(db().insert("bookmark", null, v));
    }

    /** The page bookmarks of the book, by page. */
    public static List<Bookmark> getBookmarks(long bookId) {
        List<Bookmark> list = new ArrayList<Bookmark>();
        Cursor c = db().rawQuery(COLUMNS + "WHERE book_id=? AND type=? ORDER BY page",
                new String[]{String.valueOf(bookId), String.valueOf(TYPE_PAGE)});
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
