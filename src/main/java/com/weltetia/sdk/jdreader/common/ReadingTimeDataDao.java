/*
 * Maps ReadingTimeData objects to the five-column READING_TIME_DATA table through greenDAO's
 * AbstractDao, keyed by the Long id in _id. Properties, createTable, both bindValues overloads and
 * both readEntity methods share one column order, in which column n is read at offset + n and
 * bound at index n + 1. A change to one of them must be mirrored in all the others. AbstractDao
 * binds through bindValues on insert and update, builds objects through readEntity, and stores the
 * generated row id through updateKeyAfterInsert.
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
 * DAO for table "READING_TIME_DATA".
*/
public class ReadingTimeDataDao extends AbstractDao<ReadingTimeData, Long> {

    public static final String TABLENAME = "READING_TIME_DATA";

    /**
     * Properties of entity ReadingTimeData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, type, field name, key flag and column name; for example
         * Length, ordinal 4, is read at offset + 4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserPin = new Property(1, String.class, "userPin", false, "USER_PIN");
        public final static Property EbookId = new Property(2, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocumentId = new Property(3, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property Length = new Property(4, Long.class, "length", false, "LENGTH");
    }


    public ReadingTimeDataDao(DaoConfig config) {
        super(config);
    }
    
    public ReadingTimeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create a no-op. _id as INTEGER PRIMARY KEY aliases
        // SQLite's row id, so a NULL id on insert yields a new id, and no other column forbids
        // NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READING_TIME_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_PIN\" TEXT," + // 1: userPin
                "\"EBOOK_ID\" INTEGER," + // 2: ebookId
                "\"DOCUMENT_ID\" INTEGER," + // 3: documentId
                "\"LENGTH\" INTEGER);"); // 4: length
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists the drop tolerates a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READING_TIME_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadingTimeData entity) {
        // Clearing first matters because statements are reused: a null field is skipped below and
        // must bind as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(2, userPin);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(4, documentId);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(5, length);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for raw Android statements; the two bodies must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadingTimeData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(2, userPin);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(4, documentId);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(5, length);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReadingTimeData readEntity(Cursor cursor, int offset) {
        // Builds the entity from five columns starting at offset, with NULL giving null; with
        // offset 3, length is read from column 7.
        ReadingTimeData entity = new ReadingTimeData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPin
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ebookId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // documentId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // length
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadingTimeData entity, int offset) {
        // Refills an existing entity in place; a NULL column sets its field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEbookId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDocumentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLength(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReadingTimeData entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadingTimeData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadingTimeData entity) {
        // Requires a non-null entity, unlike getKey, which returns null for a null entity; an id
        // of 0 counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
