/*
 * Maps BookShelf objects to rows of the BOOK_SHELF table through greenDAO's AbstractDao, with a
 * Long key in _id. The eight Properties ordinals set one column order that is shared by
 * createTable, by the 1-based indices in both bindValues overloads and by the cursor offsets in
 * both readEntity methods. A new column has to be added to all of them at the same position. On
 * insert, the entity's fields are bound and then updateKeyAfterInsert writes the assigned row id
 * back. On read, a cursor either builds a new BookShelf or refills an existing one.
 */
package com.weltetia.sdk.jdreader.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_SHELF".
*/
public class BookShelfDao extends AbstractDao<BookShelf, Long> {

    public static final String TABLENAME = "BOOK_SHELF";

    /**
     * Properties of entity BookShelf.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key and maps to _id; UserId is the one text column, and the rest
         * hold Long values.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DocumentId = new Property(1, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property EbookRowId = new Property(2, Long.class, "ebookRowId", false, "EBOOK_ROW_ID");
        public final static Property ChangeTime = new Property(3, Long.class, "changeTime", false, "CHANGE_TIME");
        public final static Property FolderDirId = new Property(4, Long.class, "folderDirId", false, "FOLDER_DIR_ID");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property ReorderId = new Property(6, Long.class, "reorderId", false, "REORDER_ID");
        public final static Property FolderReorderId = new Property(7, Long.class, "folderReorderId", false, "FOLDER_REORDER_ID");
    }


    public BookShelfDao(DaoConfig config) {
        super(config);
    }
    
    public BookShelfDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so the call can be repeated
        // without error on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns allow NULL; _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so a row
        // inserted with no id is given one.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOCUMENT_ID\" INTEGER," + // 1: documentId
                "\"EBOOK_ROW_ID\" INTEGER," + // 2: ebookRowId
                "\"CHANGE_TIME\" INTEGER," + // 3: changeTime
                "\"FOLDER_DIR_ID\" INTEGER," + // 4: folderDirId
                "\"USER_ID\" TEXT," + // 5: userId
                "\"REORDER_ID\" INTEGER," + // 6: reorderId
                "\"FOLDER_REORDER_ID\" INTEGER);"); // 7: folderReorderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelf entity) {
        // Cleared first so that a null field leaves its parameter NULL, rather than keeping the
        // value bound for the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(2, documentId);
        }
 
        Long ebookRowId = entity.getEbookRowId();
        if (ebookRowId != null) {
            stmt.bindLong(3, ebookRowId);
        }
 
        Long changeTime = entity.getChangeTime();
        if (changeTime != null) {
            stmt.bindLong(4, changeTime);
        }
 
        Long folderDirId = entity.getFolderDirId();
        if (folderDirId != null) {
            stmt.bindLong(5, folderDirId);
        }
 
        // userId is the only value bound with bindString, at index 6, matching its TEXT column.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        Long reorderId = entity.getReorderId();
        if (reorderId != null) {
            stmt.bindLong(7, reorderId);
        }
 
        Long folderReorderId = entity.getFolderReorderId();
        if (folderReorderId != null) {
            stmt.bindLong(8, folderReorderId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelf entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
        // two must stay identical index for index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(2, documentId);
        }
 
        Long ebookRowId = entity.getEbookRowId();
        if (ebookRowId != null) {
            stmt.bindLong(3, ebookRowId);
        }
 
        Long changeTime = entity.getChangeTime();
        if (changeTime != null) {
            stmt.bindLong(4, changeTime);
        }
 
        Long folderDirId = entity.getFolderDirId();
        if (folderDirId != null) {
            stmt.bindLong(5, folderDirId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        Long reorderId = entity.getReorderId();
        if (reorderId != null) {
            stmt.bindLong(7, reorderId);
        }
 
        Long folderReorderId = entity.getFolderReorderId();
        if (folderReorderId != null) {
            stmt.bindLong(8, folderReorderId);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(BookShelf entity, long rowId) {
        // Stores the row id SQLite reports after the insert as the entity's id, so later updates
        // and deletes by key reach the new row; e.g. an entity inserted with a null id that
        // receives row 7 leaves with getId() equal to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookShelf entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookShelf entity) {
        // Requires a non-null entity; a null id means there is no key to update or delete by.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public BookShelf readEntity(Cursor cursor, int offset) {
        // Field i is read at offset plus i, so a BookShelf can be read from the middle of a wider
        // row; with offset 0, column 5 supplies userId. NULL columns become null fields rather
        // than numbers.
        BookShelf entity = new BookShelf( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // documentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ebookRowId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // changeTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // folderDirId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // reorderId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // folderReorderId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookShelf entity, int offset) {
        // Overwrites all eight fields of the passed entity, setting null wherever the column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEbookRowId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChangeTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFolderDirId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReorderId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFolderReorderId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
