package com.weltetia.app.reader.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.app.reader.book.DocumentRecord;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.util.ContextHolder;

/**
 * The intermediate version's local tables (in the shelf database): the server records of
 * documents.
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
            db.execSQL("CREATE TABLE IF NOT EXISTS document_record (document_id INTEGER, user_id TEXT, server_id INTEGER,"
                    + " book_id TEXT, PRIMARY KEY (document_id, user_id))");
            return db;
        }

        /** The record of the document for the user; a new one (server id 0) when there is none. */
        public static DocumentRecord getDocumentRecord(long documentId, String userId) {
            DocumentRecord r = new DocumentRecord();
            r.documentId = documentId;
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

        public static void saveDocumentRecord(DocumentRecord r) {
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("document_id", r.documentId);
            v.put("user_id", String.valueOf(r.userId));
            v.put("server_id", r.serverId);
            v.put("book_id", r.bookId);
            db().insertWithOnConflict("document_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
