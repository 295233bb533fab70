/*
 * Maps Splash objects to rows of the SPLASH table for greenDAO, which calls these overrides when
 * it saves or loads entities. On write, bindValues copies the three getters into statement
 * parameters 1 to 3. On read, readKey and the readEntity overloads take columns offset to offset+2
 * from a cursor. After an insert, updateKeyAfterInsert writes the new row id back into the entity.
 * Properties, createTable, the bind indexes and the cursor offsets all address columns by
 * position, so they must keep the same order.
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
 * DAO for table "SPLASH".
*/
public class SplashDao extends AbstractDao<Splash, Long> {

    public static final String TABLENAME = "SPLASH";

    /**
     * Properties of entity Splash.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column position: readEntity adds it to the cursor
         * offset, and bindValues adds one because statement parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property JsonString = new Property(1, String.class, "jsonString", false, "JSON_STRING");
        public final static Property SplashType = new Property(2, Integer.class, "splashType", false, "SPLASH_TYPE");
    }

    public SplashDao(DaoConfig config) {
        super(config);
    }
    
    public SplashDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the rowid and
        // may hand out the number of a deleted last row again.
        db.execSQL("CREATE TABLE " + constraint + "\"SPLASH\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JSON_STRING\" TEXT," + // 1: jsonString
                "\"SPLASH_TYPE\" INTEGER);"); // 2: splashType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Splash entity) {
        // Clearing first sets every parameter to NULL, so a field skipped below as null is stored
        // as NULL rather than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jsonString = entity.getJsonString();
        if (jsonString != null) {
            stmt.bindString(2, jsonString);
        }
 
        Integer splashType = entity.getSplashType();
        if (splashType != null) {
            stmt.bindLong(3, splashType);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Splash entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jsonString = entity.getJsonString();
        if (jsonString != null) {
            stmt.bindString(2, jsonString);
        }
 
        Integer splashType = entity.getSplashType();
        if (splashType != null) {
            stmt.bindLong(3, splashType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Splash readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset+1 and offset+2, so with offset 4 (four other columns
        // first) id comes from column 4 and splashType from column 6.
        Splash entity = new Splash( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jsonString
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // splashType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Splash entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJsonString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSplashType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Splash entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the ID value, so an entity inserted with a null
        // id that SQLite numbers 7 gets 7 set and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Splash entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Splash entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
