/*
 * Maps EBookErrorLog objects to the five-column EBOOK_ERROR_LOG table, following the same greenDAO
 * pattern as DocumentDao. createTable defines the column order, the Properties ordinals 0 to 4
 * give each column's cursor offset, and bindValues binds at ordinal + 1. AbstractDao calls
 * bindValues on insert or update, then updateKeyAfterInsert copies the generated row id into the
 * entity; queries come back through readEntity and readKey. Changing a column means updating
 * createTable, Properties, both bindValues overloads, both readEntity methods and the
 * EBookErrorLog constructor together.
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
 * DAO for table "EBOOK_ERROR_LOG".
*/
public class EBookErrorLogDao extends AbstractDao<EBookErrorLog, Long> {

    public static final String TABLENAME = "EBOOK_ERROR_LOG";

    /**
     * Properties of entity EBookErrorLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Body = new Property(1, String.class, "body", false, "BODY");
        public final static Property CommonParameter = new Property(2, String.class, "commonParameter", false, "COMMON_PARAMETER");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * Ordinal 4 is the last column, read at offset + 4 and bound at index 5.
         */
        public final static Property Uploaded = new Property(4, Integer.class, "uploaded", false, "UPLOADED");
    }


    public EBookErrorLogDao(DaoConfig config) {
        super(config);
    }
    
    public EBookErrorLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so an insert with a null id gets the next
        // rowid from SQLite. Every column other than _id accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EBOOK_ERROR_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BODY\" TEXT," + // 1: body
                "\"COMMON_PARAMETER\" TEXT," + // 2: commonParameter
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"UPLOADED\" INTEGER);"); // 4: uploaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EBOOK_ERROR_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EBookErrorLog entity) {
        // Clearing first resets all five parameters to NULL. Fields skipped by the null checks
        // below are then stored as NULL instead of keeping values bound for a previous entity on
        // the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(2, body);
        }
 
        String commonParameter = entity.getCommonParameter();
        if (commonParameter != null) {
            stmt.bindString(3, commonParameter);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Integer uploaded = entity.getUploaded();
        if (uploaded != null) {
            stmt.bindLong(5, uploaded);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EBookErrorLog entity) {
        // Performs the same binding for a raw Android SQLiteStatement. AbstractDao uses this
        // overload when the underlying statement is a standard SQLiteStatement, so both overloads
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(2, body);
        }
 
        String commonParameter = entity.getCommonParameter();
        if (commonParameter != null) {
            stmt.bindString(3, commonParameter);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Integer uploaded = entity.getUploaded();
        if (uploaded != null) {
            stmt.bindLong(5, uploaded);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EBookErrorLog readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter because getLong and getInt return primitives and
        // cannot report NULL. The values go positionally into the five-argument constructor; for
        // example, the value at offset + 3 becomes createTime.
        EBookErrorLog entity = new EBookErrorLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // body
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // commonParameter
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // uploaded
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EBookErrorLog entity, int offset) {
        // Overwrites all five fields of an existing object, setting a field to null wherever its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBody(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonParameter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUploaded(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EBookErrorLog entity, long rowId) {
        // Copies the generated rowid into the entity so later update or delete calls can find its
        // row, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EBookErrorLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EBookErrorLog entity) {
        // Unlike getKey, this dereferences entity, so null is not accepted here. False means no id
        // has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
