/*
 * Maps DocBind entities to the four-column DOC_BIND table with greenDAO. Each row holds a document
 * id, a server id and a user pin. createTable and dropTable manage the schema, bindValues writes
 * fields to statement parameters 1 to 4, and readEntity reads cursor columns offset through
 * offset+3. The Properties ordinals tie these positions together.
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
 * DAO for table "DOC_BIND".
*/
public class DocBindDao extends AbstractDao<DocBind, Long> {

    public static final String TABLENAME = "DOC_BIND";

    /**
     * Properties of entity DocBind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset+n and bound at index n+1. Id alone is the primary
         * key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DocumentId = new Property(1, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property ServerId = new Property(2, Long.class, "serverId", false, "SERVER_ID");
        public final static Property UserPin = new Property(3, String.class, "userPin", false, "USER_PIN");
    }


    public DocBindDao(DaoConfig config) {
        super(config);
    }
    
    public DocBindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise, creating over an
        // existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted without an id gets one
        // assigned. The other columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOC_BIND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOCUMENT_ID\" INTEGER," + // 1: documentId
                "\"SERVER_ID\" INTEGER," + // 2: serverId
                "\"USER_PIN\" TEXT);"); // 3: userPin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOC_BIND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DocBind entity) {
        // Bindings are cleared because statements are reused. A null field is skipped and so stays
        // NULL instead of carrying the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(2, documentId);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(3, serverId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            // userPin, at ordinal 3, is the only text column and is bound at index 4.
            stmt.bindString(4, userPin);
        }
    }

    /**
     * Same mapping for a raw SQLiteStatement; keep both overloads identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DocBind entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(2, documentId);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(3, serverId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(4, userPin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a DocBind from four consecutive columns starting at offset; with offset 2, serverId
     * is read from column 4. The isNull checks keep NULL columns null instead of 0.
     */
    @Override
    public DocBind readEntity(Cursor cursor, int offset) {
        DocBind entity = new DocBind( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // documentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // serverId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userPin
        );
        return entity;
    }
     
    /**
     * Reloads an existing entity in place, overwriting all four fields from the same layout.
     */
    @Override
    public void readEntity(Cursor cursor, DocBind entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserPin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * Stores the rowid SQLite assigned on insert as the entity's id and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DocBind entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity or for one not yet inserted.
     */
    @Override
    public Long getKey(DocBind entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so it must not be null.
     */
    @Override
    public boolean hasKey(DocBind entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
