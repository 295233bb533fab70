/*
 * Maps Folder objects to the SQLite table JDFolder under greenDAO's AbstractDao, which drives
 * these methods: bindValues fills an insert or update statement from an entity, readEntity and
 * readKey rebuild an object or key from a cursor row, and updateKeyAfterInsert stores the new row
 * id. Properties, the CREATE TABLE column list, the bind indexes and the cursor offsets all follow
 * one column order, so a field change has to be made in all four.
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
 * DAO for table "JDFolder".
*/
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "JDFolder";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal: the bind index is ordinal + 1 and the cursor offset
         * is ordinal, e.g. FolderName is bound at 2 and read at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderName = new Property(1, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property FolderChangeTime = new Property(2, Long.class, "folderChangeTime", false, "FOLDER_CHANGE_TIME");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public FolderDao(DaoConfig config) {
        super(config);
    }
    
    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite rejects the statement when JDFolder already exists; with
        // true the call then does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDFolder\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FOLDER_NAME\" TEXT," + // 1: folderName
                "\"FOLDER_CHANGE_TIME\" INTEGER," + // 2: folderChangeTime
                "\"USER_ID\" TEXT);"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDFolder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Clearing first matters when a statement is reused: null fields are skipped below, so
        // without this a null would leave the previous entity's value at that index instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound, so SQLite gives the INTEGER PRIMARY KEY a new
            // rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
 
        Long folderChangeTime = entity.getFolderChangeTime();
        if (folderChangeTime != null) {
            stmt.bindLong(3, folderChangeTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        // Same bindings for the platform statement type; both overloads must bind the same indexes
        // or the two write paths store different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
 
        Long folderChangeTime = entity.getFolderChangeTime();
        if (folderChangeTime != null) {
            stmt.bindLong(3, folderChangeTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the isNull check keeps
        // a NULL key as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 3; e.g. with offset 0 the name comes from column 1 and
        // userId from column 3.
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // folderChangeTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Overwrites every field of the existing instance, with null where a column is NULL, so no
        // old value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderChangeTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // Stores the insert's row id as the key so the same object can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Folder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // Unlike getKey this expects a non-null entity; true only means an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
