/*
 * Maps OfflineRecord objects to and from the OFFLINE_RECORD table for greenDAO's AbstractDao,
 * keyed by the Long _id column. The two bindValues overloads copy fields into statement parameters
 * 1 to 6, and readKey and the readEntity overloads copy cursor columns back, starting at an offset
 * the caller gives. Properties ordinals, bind positions and cursor offsets all follow one column
 * order, so moving or adding a column means changing each of them together.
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
 * DAO for table "OFFLINE_RECORD".
*/
public class OfflineRecordDao extends AbstractDao<OfflineRecord, Long> {

    public static final String TABLENAME = "OFFLINE_RECORD";

    /**
     * Properties of entity OfflineRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal each column's position relative to the cursor offset in readEntity
         * and are one less than its parameter index in bindValues; only Id is marked as the
         * primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserPin = new Property(1, String.class, "userPin", false, "USER_PIN");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property Deleted = new Property(5, Integer.class, "deleted", false, "DELETED");
    }


    public OfflineRecordDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "OFFLINE_RECORD" and
        // does nothing when the table exists; with false it starts CREATE TABLE "OFFLINE_RECORD"
        // and fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_PIN\" TEXT," + // 1: userPin
                "\"TYPE\" INTEGER," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"TIME\" INTEGER," + // 4: time
                "\"DELETED\" INTEGER);"); // 5: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineRecord entity) {
        // Clearing first matters because a statement can be reused for many entities: a null field
        // skips its bind, and without the clear its slot would keep the previous entity's value
        // instead of SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks a row id for the INTEGER PRIMARY
            // KEY column, which updateKeyAfterInsert then copies back into the entity.
            stmt.bindLong(1, id);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(2, userPin);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(2, userPin);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL key comes back as null rather than as a number from
        // getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OfflineRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 5, so with offset 3 the id comes from column 3 and
        // deleted from column 8; each isNull check keeps SQL NULL as a null field.
        OfflineRecord entity = new OfflineRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPin
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // deleted
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OfflineRecord entity, long rowId) {
        // Stores the new row id in the entity, so later updates and deletes of the same object
        // find its row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OfflineRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineRecord entity) {
        // Dereferences entity without a check, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because OfflineRecord has setters, through which updateKeyAfterInsert and the
        // in-place readEntity write.
        return true;
    }

}
