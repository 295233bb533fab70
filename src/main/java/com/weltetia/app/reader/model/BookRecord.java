/*
 * Maps rows of the book_record table in old_bookshelf.db to public fields. save inserts a record
 * whose id is negative and updates the row otherwise, read turns a cursor row back into a record,
 * and the query methods build on queryAll. importBook and addLocalBook create a file-backed record
 * and save it at once, and updateProgress reloads a record by book id, changes its progress and
 * saves it again.
 */
package com.weltetia.app.reader.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.app.reader.util.ContextHolder;
import com.weltetia.app.reader.util.StorageDir;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A book on the old version's shelf (table book_record): where its file is, where it came from,
 * its download and reading state.
 */
public class BookRecord implements com.weltetia.app.reader.client.BookResult {
    /**
     * Values of readState, stored in the read_state column; updateProgress sets STATE_READING.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_READING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * -1 marks a record not yet stored: save then inserts and keeps the new row id, and delete
     * does nothing.
     */
    public long id = -1;
    public long bookId;
    public long serverId;
    public String title;
    /** The same name as title, under the name the PDF reader reads. */
    public String bookName;
    public String author;
    public String path;
    public String coverPath;
    public String coverUrl;
    public String format;
    /**
     * bookType and source start as "" and read() turns a null column back into "", so callers meet
     * no null here after a load.
     */
    public String bookType = "";
    public String source = "";
    public String category = "全部";
    public String userId;
    public long orderId;
    public long fileSize;
    public long downloadedSize;
    public long totalSize;
    public boolean downloaded;
    public boolean shelved = true;
    public int readState = STATE_NEW;
    public long readTime;
    public String lastOpenTime;
    /**
     * Not written by save, so it does not survive a reload.
     */
    public Object downloadInfo;
    /**
     * Stored in progress_percent and progress_mark only when set; read() creates it only when
     * progress_percent is not null.
     */
    public ReadProgress readProgress;

    static final String TABLE = "book_record";

    /**
     * One helper per process, built from ContextHolder's context; onCreate makes the single table
     * the first time the database file is opened.
     */
    static final class Helper extends SQLiteOpenHelper {
        private static Helper instance;

        static synchronized Helper get() {
            if (instance == null) {
                instance = new Helper(ContextHolder.getContext());
            }
            return instance;
        }

        private Helper(Context context) {
            super(context, "old_bookshelf.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, server_id INTEGER,"
                    + " title TEXT, author TEXT, book_path TEXT, cover_path TEXT, cover_url TEXT, format TEXT, book_type TEXT,"
                    + " source TEXT, category TEXT, user_id TEXT, order_id INTEGER, file_size INTEGER, downloaded_size INTEGER,"
                    + " total_size INTEGER, downloaded INTEGER, shelved INTEGER, read_state INTEGER, read_time INTEGER,"
                    + " last_open_time TEXT, progress_percent REAL, progress_mark TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * SQLiteOpenHelper keeps the database open once opened, so repeated calls here reuse the same
     * connection.
     */
    public static SQLiteDatabase getDatabase() {
        return Helper.get().getWritableDatabase();
    }

    /** Saves the record: a new row, or the row it was read from. */
    public final void save() {
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("server_id", serverId);
        // A record given only bookName is still stored with a title.
        v.put("title", title != null ? title : bookName);
        v.put("author", author);
        v.put("book_path", path);
        v.put("cover_path", coverPath);
        v.put("cover_url", coverUrl);
        v.put("format", format);
        v.put("book_type", bookType);
        v.put("source", source);
        v.put("category", category);
        v.put("user_id", userId);
        v.put("order_id", orderId);
        v.put("file_size", fileSize);
        v.put("downloaded_size", downloadedSize);
        v.put("total_size", totalSize);
        v.put("downloaded", downloaded ? 1 : 0);
        v.put("shelved", shelved ? 1 : 0);
        v.put("read_state", readState);
        v.put("read_time", readTime);
        v.put("last_open_time", lastOpenTime);
        // Without progress the columns are left out: a new row gets NULL there, while an update
        // keeps the values already stored.
        if (readProgress != null) {
            v.put("progress_percent", readProgress.percent);
            v.put("progress_mark", readProgress.mark);
        }
        SQLiteDatabase db = getDatabase();
        // insert returns -1 on failure, so id stays negative and the next save tries an insert
        // again.
        if (id < 0) {
            id = db.insert(TABLE, null, v);
        } else {
            db.update(TABLE, v, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    public final void delete() {
        if (id >= 0) {
            getDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * The cursor must sit on a row holding every column; getColumnIndexOrThrow throws for a
     * missing one. bookName is copied from title so the PDF reader finds it.
     */
    static BookRecord read(Cursor c) {
        BookRecord r = new BookRecord();
        r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        r.bookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
        r.serverId = c.getLong(c.getColumnIndexOrThrow("server_id"));
        r.title = c.getString(c.getColumnIndexOrThrow("title"));
        r.bookName = r.title;
        r.author = c.getString(c.getColumnIndexOrThrow("author"));
        r.path = c.getString(c.getColumnIndexOrThrow("book_path"));
        r.coverPath = c.getString(c.getColumnIndexOrThrow("cover_path"));
        r.coverUrl = c.getString(c.getColumnIndexOrThrow("cover_url"));
        r.format = c.getString(c.getColumnIndexOrThrow("format"));
        r.bookType = c.getString(c.getColumnIndexOrThrow("book_type"));
        r.source = c.getString(c.getColumnIndexOrThrow("source"));
        r.category = c.getString(c.getColumnIndexOrThrow("category"));
        r.userId = c.getString(c.getColumnIndexOrThrow("user_id"));
        r.orderId = c.getLong(c.getColumnIndexOrThrow("order_id"));
        r.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
        r.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
        r.totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
        r.downloaded = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        r.shelved = c.getInt(c.getColumnIndexOrThrow("shelved")) != 0;
        r.readState = c.getInt(c.getColumnIndexOrThrow("read_state"));
        r.readTime = c.getLong(c.getColumnIndexOrThrow("read_time"));
        r.lastOpenTime = c.getString(c.getColumnIndexOrThrow("last_open_time"));
        if (!c.isNull(c.getColumnIndexOrThrow("progress_percent"))) {
            r.readProgress = new ReadProgress();
            r.readProgress.percent = c.getFloat(c.getColumnIndexOrThrow("progress_percent"));
            r.readProgress.mark = c.getString(c.getColumnIndexOrThrow("progress_mark"));
        }
        if (r.bookType == null) {
            r.bookType = "";
        }
        if (r.source == null) {
            r.source = "";
        }
        return r;
    }

    /** The records that match the where clause (with ? arguments); all with a null clause. */
    public static List<BookRecord> queryAll(String selection, String[] args) {
        List<BookRecord> list = new ArrayList<BookRecord>();
        // Rows come in _id order, so query returns the earliest inserted match.
        Cursor c = getDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The first record that matches, or null. */
    public static BookRecord query(String selection, String[] args) {
        List<BookRecord> list = queryAll(selection, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List getAll() {
        return queryAll(null, null);
    }

    /** By the row id. */
    public static BookRecord getById(long id) {
        return query("_id=?", new String[]{String.valueOf(id)});
    }

    /** By the store's book id. */
    public static BookRecord findById(Long bookId) {
        return query("book_id=?", new String[]{String.valueOf(bookId)});
    }

    public static BookRecord findByBookId(long bookId) {
        return findById(bookId);
    }

    /** Stores how far the book has been read (page of pages). */
    public static void updateProgress(long bookId, int page, int pageCount) {
        BookRecord r = findById(bookId);
        if (r == null || pageCount <= 0) {
            return;
        }
        r.readProgress = new ReadProgress();
        r.readProgress.percent = 100.0f * page / pageCount;
        r.readProgress.mark = String.valueOf(page);
        r.readState = STATE_READING;
        r.save();
    }

    /** Copies a bundled book into the books folder and puts it on the shelf. */
    public static BookRecord importBook(InputStream is, Long bookId, String format) {
        // The file is named after the id and format, so book id 42 with format epub is written as
        // 42.epub in the books folder.
        StorageDir dir = new StorageDir(StorageDir.BOOKS);
        dir.setFileName(bookId + "." + format);
        File file = new File(dir.getPath());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports no more bytes.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(is);
        }
        BookRecord r = new BookRecord();
        r.bookId = bookId;
        r.path = file.getAbsolutePath();
        r.format = format;
        // The title is the whole file name, extension included.
        r.title = file.getName();
        r.source = "builtin";
        r.downloaded = true;
        r.fileSize = file.length();
        r.save();
        return r;
    }

    /**
     * Skips null and ignores an IOException on close, so cleanup cannot replace the outcome of the
     * copy.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Puts a file of the device on the shelf under the category. */
    public static BookRecord addLocalBook(String path, String category, Context context) {
        File file = new File(path);
        BookRecord r = new BookRecord();
        r.path = path;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Splitting at the last dot turns Novel.TXT into title Novel and format txt; a name with
        // no dot, or one starting with its only dot, keeps the whole name and gets an empty
        // format.
        r.title = dot > 0 ? name.substring(0, dot) : name;
        r.format = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
        r.category = category;
        r.source = "local";
        r.downloaded = true;
        // File.length() is 0 for a missing file, so such a path is still shelved with size 0.
        r.fileSize = file.length();
        r.save();
        return r;
    }
}
