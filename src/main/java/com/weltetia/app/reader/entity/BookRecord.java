package com.weltetia.app.reader.entity;

import android.content.Context;

/**
 * A shelf book (see model.BookRecord, the same table) as the shelf and the local reader see it:
 * the book type as the reader's number (1 online book, 0 a file of the device).
 */
public class BookRecord {
    public long id;
    public long bookId;
    public int bookType;
    public String bookName;
    public String author;
    public String path;
    public String coverPath;
    public String ownerId;
    public String lastReadTime;
    public String source;
    public long serverId;
    public long orderId;

    private com.weltetia.app.reader.model.BookRecord record;

    static BookRecord of(com.weltetia.app.reader.model.BookRecord r) {
        if (r == null) {
            return null;
        }
        BookRecord b = new BookRecord();
        b.record = r;
        b.id = r.id;
        b.bookId = r.bookId;
        b.bookType = "online_book".equals(r.bookType) ? 1 : 0;
        b.bookName = r.title;
        b.author = r.author;
        b.path = r.path;
        b.coverPath = r.coverPath;
        b.ownerId = r.userId;
        b.lastReadTime = r.lastOpenTime;
        b.source = r.source;
        b.serverId = r.serverId;
        b.orderId = r.orderId;
        return b;
    }

    public static BookRecord query(String selection, String[] args) {
        return of(com.weltetia.app.reader.model.BookRecord.query(selection, args));
    }

    /** By the store's book id. */
    public static BookRecord findByBookId(long bookId) {
        return of(com.weltetia.app.reader.model.BookRecord.findById(bookId));
    }

    public static BookRecord getById(long id) {
        return of(com.weltetia.app.reader.model.BookRecord.getById(id));
    }

    public static BookRecord importFromPath(String path, String category, Context context) {
        return of(com.weltetia.app.reader.model.BookRecord.addLocalBook(path, category, context));
    }

    /** Puts the book on the shelf (true) or takes it off, and saves that with the last read time. */
    public final void setShelved(boolean shelved) {
        if (record != null) {
            record.shelved = shelved;
            record.lastOpenTime = lastReadTime;
            record.save();
        }
    }
}
