/*
 * Persists JDPushMessage objects in the table JDPUSH_MESSAGE through greenDAO's AbstractDao, which
 * calls bindValues to write, readEntity and readKey to read cursor rows, and updateKeyAfterInsert
 * once an insert returns. Five fields map straight to TEXT or INTEGER columns; hasShowed is the
 * one converted value, written as 1 or 0 and read back as non-zero. Properties ordinals, CREATE
 * TABLE columns, bind indexes and cursor offsets share one order, so a new field must take the
 * same position in all of them.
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
 * DAO for table "JDPUSH_MESSAGE".
*/
public class JDPushMessageDao extends AbstractDao<JDPushMessage, Long> {

    public static final String TABLENAME = "JDPUSH_MESSAGE";

    /**
     * Properties of entity JDPushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property AlerMessage = new Property(3, String.class, "alerMessage", false, "ALER_MESSAGE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Declared Boolean while its column is INTEGER; bindValues and readEntity do the
         * conversion.
         */
        public final static Property HasShowed = new Property(5, Boolean.class, "hasShowed", false, "HAS_SHOWED");
    }


    public JDPushMessageDao(DaoConfig config) {
        super(config);
    }
    
    public JDPushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false the statement fails if JDPUSH_MESSAGE already exists; with true it then does
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDPUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"TIME\" INTEGER," + // 2: time
                "\"ALER_MESSAGE\" TEXT," + // 3: alerMessage
                "\"CONTENT\" TEXT," + // 4: content
                "\"HAS_SHOWED\" INTEGER);"); // 5: hasShowed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored message; ifExists false makes the call fail when the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDPUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDPushMessage entity) {
        // Resets all six parameters first; since null fields are skipped below, a reused statement
        // would otherwise keep the last entity's value in that slot instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns the INTEGER PRIMARY KEY a fresh rowid on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String alerMessage = entity.getAlerMessage();
        if (alerMessage != null) {
            stmt.bindString(4, alerMessage);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Boolean hasShowed = entity.getHasShowed();
        if (hasShowed != null) {
            // Encodes true as 1 and false as 0; a null flag stays unbound and is written as NULL,
            // so three states survive storage.
            stmt.bindLong(6, hasShowed ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDPushMessage entity) {
        // Same as the overload above for the platform statement; the two must bind identically.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String alerMessage = entity.getAlerMessage();
        if (alerMessage != null) {
            stmt.bindString(4, alerMessage);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Boolean hasShowed = entity.getHasShowed();
        if (hasShowed != null) {
            stmt.bindLong(6, hasShowed ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first cursor column, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JDPushMessage readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 5 in table order; e.g. with offset 0, content
        // comes from column 4 and hasShowed from column 5, where any non-zero short (1, or also 2)
        // gives true and 0 gives false.
        JDPushMessage entity = new JDPushMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alerMessage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // hasShowed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JDPushMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAlerMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Same decoding as the constructor path: NULL becomes null and any non-zero value becomes
        // true.
        entity.setHasShowed(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JDPushMessage entity, long rowId) {
        // Copies the insert's row id into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JDPushMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JDPushMessage entity) {
        // Expects a non-null entity and reports only whether an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
