/*
 * Holds the shelf database's document-record and book-note tables. init stores the context only
 * when ContextHolder has none, so the first context given is the one that stays. DocumentDao's
 * db() and notes() each create their table before use. readNotes serves both note queries and
 * returns notes ordered by chapter, then by offset within the chapter.
 */
package com.weltetia.app.reader.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.app.reader.book.DocumentRecord;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.reading.BookNote;
import com.weltetia.app.reader.util.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The intermediate version's local tables (in the shelf database): the server records of
 * documents and the notes taken in local books and documents.
 */
public class DbManager {
    public static void init(Context context) {
        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(context);
        }
    }

    public static class DocumentDao {
        private static SQLiteDatabase db() {
            SQLiteDatabase db = BookRecord.getDatabase();
            // The key is the document and user together, so each user has at most one record per
            // document. saveDocumentRecord relies on this key to replace an existing row.
            db.execSQL("CREATE TABLE IF NOT EXISTS document_record (document_id INTEGER, user_id TEXT, server_id INTEGER,"
                    + " book_id TEXT, PRIMARY KEY (document_id, user_id))");
            return db;
        }

        /** The record of the document for the user; a new one (server id 0) when there is none. */
        public static DocumentRecord getDocumentRecord(long documentId, String userId) {
            // The keys are filled in before the lookup, so callers always get a non-null record.
            // When no row matches, serverId and bookId keep DocumentRecord's defaults.
            DocumentRecord r = new DocumentRecord();
            // The id is narrowed to int. For example, 2147483648 becomes -2147483648.
            r.documentId = (int) documentId;
            r.userId = userId;
            Cursor c = db().rawQuery("SELECT server_id, book_id FROM document_record WHERE document_id=? AND user_id=?",
                    new String[]{String.valueOf(documentId), String.valueOf(userId)});
            try {
                if (c.moveToFirst()) {
                    r.serverId = c.getLong(0);
                    r.bookId = c.getString(1);
                }
            } finally {
                c.close();
            }
            return r;
        }

        private static SQLiteDatabase notes() {
            SQLiteDatabase db = BookRecord.getDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS book_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT,"
                    + " chapter_index INTEGER, chapter_title TEXT, offset INTEGER, length INTEGER, page_num INTEGER,"
                    + " digest TEXT, content TEXT, update_time INTEGER)");
            return db;
        }

        private static List<BookNote> readNotes(String selection, String[] args) {
            List<BookNote> list = new ArrayList<BookNote>();
            // Null columns selects every column. Each column is then found by name, so the column
            // order in the CREATE statement does not matter here.
            Cursor c = notes().query("book_note", null, selection, args, null, null, "chapter_index, offset");
            try {
                while (c.moveToNext()) {
                    BookNote n = new BookNote();
                    n.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                    n.bookId = c.getString(c.getColumnIndexOrThrow("book_id"));
                    n.chapterIndex = c.getInt(c.getColumnIndexOrThrow("chapter_index"));
                    String title = c.getString(c.getColumnIndexOrThrow("chapter_title"));
                    // A missing chapter title becomes the empty string, so callers can show it
                    // without a null check.
                    n.chapterTitle = title == null ? "" : title;
                    n.offset = c.getInt(c.getColumnIndexOrThrow("offset"));
                    n.length = c.getInt(c.getColumnIndexOrThrow("length"));
                    n.pageNum = c.getInt(c.getColumnIndexOrThrow("page_num"));
                    n.digest = c.getString(c.getColumnIndexOrThrow("digest"));
                    n.content = c.getString(c.getColumnIndexOrThrow("content"));
                    n.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
                    list.add(n);
                }
            } finally {
                c.close();
            }
            return list;
        }

        /** The notes of the book on the page. */
        public static List<BookNote> getBookNotes(String bookId, int pageNum) {
            return readNotes("book_id=? AND page_num=?", new String[]{bookId, String.valueOf(pageNum)});
        }

        /** The notes of the document on its pages (0 .. pageCount - 1). */
        public static List<BookNote> getDocumentNotes(String bookId, long pageCount) {
            // Keeps the notes whose page number is below pageCount. For example, a pageCount of 10
            // keeps the notes on pages up to 9.
            return readNotes("book_id=? AND page_num<?", new String[]{bookId, String.valueOf(pageCount)});
        }

        public static void saveDocumentRecord(DocumentRecord r) {
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("document_id", r.documentId);
            v.put("user_id", String.valueOf(r.userId));
            v.put("server_id", r.serverId);
            v.put("book_id", r.bookId);
            // CONFLICT_REPLACE overwrites the row with the same document and user, so saving the
            // same record twice updates it instead of adding a second row.
            db().insertWithOnConflict("document_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
