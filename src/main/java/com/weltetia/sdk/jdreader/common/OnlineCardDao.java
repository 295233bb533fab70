/*
 * Maps OnlineCard objects to and from the ONLINE_CARD table for greenDAO's AbstractDao, keyed by
 * the Long _id column. bindValues writes fields to parameters 1 to 7, readEntity and readKey read
 * columns back from a cursor starting at an offset the caller gives, and updateKeyAfterInsert
 * stores the new row id in the object. The Boolean isExpire has no SQL type of its own, so it
 * travels as an INTEGER 1 or 0 in both directions.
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
 * DAO for table "ONLINE_CARD".
*/
public class OnlineCardDao extends AbstractDao<OnlineCard, Long> {

    public static final String TABLENAME = "ONLINE_CARD";

    /**
     * Properties of entity OnlineCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardNum = new Property(1, String.class, "cardNum", false, "CARD_NUM");
        public final static Property End = new Property(2, String.class, "end", false, "END");
        public final static Property FromType = new Property(3, Integer.class, "fromType", false, "FROM_TYPE");
        public final static Property UserPin = new Property(4, String.class, "userPin", false, "USER_PIN");
        /**
         * Declared as Boolean here while createTable gives IS_EXPIRE an INTEGER column; bindValues
         * and readEntity do the conversion.
         */
        public final static Property IsExpire = new Property(5, Boolean.class, "isExpire", false, "IS_EXPIRE");
        public final static Property Cid = new Property(6, String.class, "cid", false, "CID");
    }


    public OnlineCardDao(DaoConfig config) {
        super(config);
    }
    
    public OnlineCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable and unconstrained, so any field may be absent in a
        // stored row and each read must handle NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ONLINE_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_NUM\" TEXT," + // 1: cardNum
                "\"END\" TEXT," + // 2: end
                "\"FROM_TYPE\" INTEGER," + // 3: fromType
                "\"USER_PIN\" TEXT," + // 4: userPin
                "\"IS_EXPIRE\" INTEGER," + // 5: isExpire
                "\"CID\" TEXT);"); // 6: cid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONLINE_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineCard entity) {
        // Without this clear, a null field in this entity would leave the value bound for the
        // previous entity in its slot, since the steps below skip null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardNum = entity.getCardNum();
        if (cardNum != null) {
            stmt.bindString(2, cardNum);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Integer fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindLong(4, fromType);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(5, userPin);
        }
 
        Boolean isExpire = entity.getIsExpire();
        if (isExpire != null) {
            // true is stored as 1 and false as 0; null binds nothing and stays NULL.
            stmt.bindLong(6, isExpire ? 1L: 0L);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(7, cid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineCard entity) {
        // Mirrors the DatabaseStatement overload on Android's own statement type; both must bind
        // the same positions, or rows written through the two paths would differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardNum = entity.getCardNum();
        if (cardNum != null) {
            stmt.bindString(2, cardNum);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Integer fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindLong(4, fromType);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(5, userPin);
        }
 
        Boolean isExpire = entity.getIsExpire();
        if (isExpire != null) {
            stmt.bindLong(6, isExpire ? 1L: 0L);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(7, cid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OnlineCard readEntity(Cursor cursor, int offset) {
        // isExpire is read as getShort(...) != 0, so any nonzero stored value counts as true: 1
        // gives true, 0 gives false, 2 would also give true, and NULL stays null. With offset 2,
        // cid is read from column 8.
        OnlineCard entity = new OnlineCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // fromType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPin
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isExpire
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // cid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OnlineCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUserPin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Same conversion as the constructor path, applied to an existing object; every earlier
        // field value is overwritten, with null where the column is NULL.
        entity.setIsExpire(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OnlineCard entity, long rowId) {
        // Returns the row id as the key, the same value now held by entity.getId().
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OnlineCard entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineCard entity) {
        // Needs a non-null entity; false means its id is still null, as it is before a first
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
