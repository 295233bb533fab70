/*
 * Maps SendBookReceiveInfo objects to the three-column SEND_BOOK_RECEIVE_INFO table through
 * greenDAO's AbstractDao, keyed by the Long id in _id. Properties, createTable, both bindValues
 * overloads and both readEntity methods share the order _id, EBOOK_ID, USER_PIN, with column n
 * read at offset + n and bound at index n + 1. AbstractDao uses bindValues for insert and update,
 * readEntity for loading, and updateKeyAfterInsert to store the generated id.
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
 * DAO for table "SEND_BOOK_RECEIVE_INFO".
*/
public class SendBookReceiveInfoDao extends AbstractDao<SendBookReceiveInfo, Long> {

    public static final String TABLENAME = "SEND_BOOK_RECEIVE_INFO";

    /**
     * Properties of entity SendBookReceiveInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Here EBOOK_ID comes before USER_PIN, the reverse of READING_TIME_DATA, so the two
         * tables' offsets for these fields differ: ebookId is at 1 here and at 2 there.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EbookId = new Property(1, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property UserPin = new Property(2, String.class, "userPin", false, "USER_PIN");
    }


    public SendBookReceiveInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SendBookReceiveInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create do nothing. Nothing stops two rows with the same
        // ebookId and userPin, since only _id is a key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEND_BOOK_RECEIVE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EBOOK_ID\" INTEGER," + // 1: ebookId
                "\"USER_PIN\" TEXT);"); // 2: userPin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEND_BOOK_RECEIVE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SendBookReceiveInfo entity) {
        // Clears earlier bindings so a null ebookId or userPin binds as NULL rather than as the
        // value of the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(2, ebookId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(3, userPin);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for raw Android statements; keep both in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SendBookReceiveInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(2, ebookId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(3, userPin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SendBookReceiveInfo readEntity(Cursor cursor, int offset) {
        // Creates the entity from three columns beginning at offset, with NULL giving null; with
        // offset 2, userPin is read from column 4.
        SendBookReceiveInfo entity = new SendBookReceiveInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ebookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userPin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SendBookReceiveInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEbookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserPin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SendBookReceiveInfo entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey turns true and updates address the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SendBookReceiveInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SendBookReceiveInfo entity) {
        // Needs a non-null entity; only a null id means no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
