/*
 * Maps BookMarkSync records to the five-column BOOK_MARK_SYNC table with greenDAO. The static
 * methods create or drop the table. bindValues copies fields into statement parameters 1 to 5, and
 * readEntity rebuilds records from cursor columns offset through offset+4. Property ordinals,
 * CREATE TABLE order, bind indexes and cursor offsets must stay aligned, so changing one means
 * changing all.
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
 * DAO for table "BOOK_MARK_SYNC".
*/
public class BookMarkSyncDao extends AbstractDao<BookMarkSync, Long> {

    public static final String TABLENAME = "BOOK_MARK_SYNC";

    /**
     * Properties of entity BookMarkSync.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset+n and bound at index n+1. Only Id is marked
         * as primary key, on column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserPin = new Property(1, String.class, "userPin", false, "USER_PIN");
        public final static Property EbookId = new Property(2, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocId = new Property(3, Long.class, "docId", false, "DOC_ID");
        public final static Property LastUpdateTime = new Property(4, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public BookMarkSyncDao(DaoConfig config) {
        super(config);
    }
    
    public BookMarkSyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and is assigned on insert when
        // left NULL. The other four columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK_SYNC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_PIN\" TEXT," + // 1: userPin
                "\"EBOOK_ID\" INTEGER," + // 2: ebookId
                "\"DOC_ID\" INTEGER," + // 3: docId
                "\"LAST_UPDATE_TIME\" INTEGER);"); // 4: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether a missing table is ignored or causes an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK_SYNC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMarkSync entity) {
        // Clearing first means every field skipped for being null becomes SQL NULL, not a value
        // left over from the last entity bound to this reused statement.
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
 
        Long docId = entity.getDocId();
        if (docId != null) {
            stmt.bindLong(4, docId);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            // lastUpdateTime, at ordinal 4, is bound at the last index, 5.
            stmt.bindLong(5, lastUpdateTime);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement. Both must bind the same
     * fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMarkSync entity) {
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
 
        Long docId = entity.getDocId();
        if (docId != null) {
            stmt.bindLong(4, docId);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(5, lastUpdateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset marks where this record's columns begin, as in a joined query; with offset 3, docId
     * comes from column 6. The isNull checks keep NULL columns as null fields rather than 0.
     */
    @Override
    public BookMarkSync readEntity(Cursor cursor, int offset) {
        BookMarkSync entity = new BookMarkSync( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPin
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ebookId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // docId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // lastUpdateTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing record from the same layout, reloading the entity in
     * place.
     */
    @Override
    public void readEntity(Cursor cursor, BookMarkSync entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEbookId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDocId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLastUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /**
     * Copies the id SQLite assigned on insert into the record, so getKey and hasKey see it, and
     * returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(BookMarkSync entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookMarkSync entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null record, unlike getKey; returns true once an id is set.
     */
    @Override
    public boolean hasKey(BookMarkSync entity) {
        return entity.getId() != null;
    }

    /**
     * true allows greenDAO update calls for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
