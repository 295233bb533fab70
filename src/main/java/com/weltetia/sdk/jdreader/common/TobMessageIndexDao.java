/*
 * Maps TobMessageIndex objects to rows of the TobMessageIndex table for greenDAO. Writes go
 * through bindValues, which copies the entity's eleven fields into statement parameters 1 to 11.
 * Reads go through readKey and the two readEntity overloads, which take columns offset to
 * offset+10 from a cursor. After an insert, updateKeyAfterInsert stores the generated row id in
 * the entity. Properties, createTable, the bind indexes and the cursor offsets all address columns
 * by the same position, so a column added or moved in one place must change in all of them.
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
 * DAO for table "TobMessageIndex".
*/
public class TobMessageIndexDao extends AbstractDao<TobMessageIndex, Long> {

    public static final String TABLENAME = "TobMessageIndex";

    /**
     * Properties of entity TobMessageIndex.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column position: readEntity reads it at offset plus
         * that number, and bindValues binds it at that number plus one, so BookId at 4 is
         * parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CompanyId = new Property(1, String.class, "companyId", false, "COMPANY_ID");
        public final static Property DeptId = new Property(2, String.class, "deptId", false, "DEPT_ID");
        public final static Property ColumnId = new Property(3, String.class, "columnId", false, "COLUMN_ID");
        /**
         * BookId and AddTime use long.class to match the primitive fields, so they have no null
         * state and their columns are NOT NULL.
         */
        public final static Property BookId = new Property(4, long.class, "bookId", false, "BOOK_ID");
        public final static Property UserPin = new Property(5, String.class, "userPin", false, "USER_PIN");
        public final static Property AddTime = new Property(6, long.class, "addTime", false, "ADD_TIME");
        public final static Property SendNickName = new Property(7, String.class, "sendNickName", false, "SEND_NICK_NAME");
        public final static Property SendMsg = new Property(8, String.class, "sendMsg", false, "SEND_MSG");
        public final static Property ExtStrA = new Property(9, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(10, String.class, "extStrB", false, "EXT_STR_B");
    }

    public TobMessageIndexDao(DaoConfig config) {
        super(config);
    }
    
    public TobMessageIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ID of a deleted row. The first seven columns
        // are NOT NULL and the last four may be NULL, which is why bindValues and readEntity check
        // for null only on id and those four.
        db.execSQL("CREATE TABLE " + constraint + "\"TobMessageIndex\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMPANY_ID\" TEXT NOT NULL ," + // 1: companyId
                "\"DEPT_ID\" TEXT NOT NULL ," + // 2: deptId
                "\"COLUMN_ID\" TEXT NOT NULL ," + // 3: columnId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 4: bookId
                "\"USER_PIN\" TEXT NOT NULL ," + // 5: userPin
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 6: addTime
                "\"SEND_NICK_NAME\" TEXT," + // 7: sendNickName
                "\"SEND_MSG\" TEXT," + // 8: sendMsg
                "\"EXT_STR_A\" TEXT," + // 9: extStrA
                "\"EXT_STR_B\" TEXT);"); // 10: extStrB
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TobMessageIndex\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TobMessageIndex entity) {
        // Clearing first sets every parameter to NULL, so an optional field skipped below as null
        // is written as NULL instead of a value left over from an earlier entity on this
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null checks here, because these columns are NOT NULL, so companyId, deptId, columnId
        // and userPin must be set before saving.
        stmt.bindString(2, entity.getCompanyId());
        stmt.bindString(3, entity.getDeptId());
        stmt.bindString(4, entity.getColumnId());
        stmt.bindLong(5, entity.getBookId());
        stmt.bindString(6, entity.getUserPin());
        stmt.bindLong(7, entity.getAddTime());
 
        String sendNickName = entity.getSendNickName();
        if (sendNickName != null) {
            stmt.bindString(8, sendNickName);
        }
 
        String sendMsg = entity.getSendMsg();
        if (sendMsg != null) {
            stmt.bindString(9, sendMsg);
        }
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(10, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(11, extStrB);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TobMessageIndex entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a missing companyId, deptId, columnId or userPin fails here before the statement
        // runs.
        stmt.bindString(2, entity.getCompanyId());
        stmt.bindString(3, entity.getDeptId());
        stmt.bindString(4, entity.getColumnId());
        stmt.bindLong(5, entity.getBookId());
        stmt.bindString(6, entity.getUserPin());
        stmt.bindLong(7, entity.getAddTime());
 
        String sendNickName = entity.getSendNickName();
        if (sendNickName != null) {
            stmt.bindString(8, sendNickName);
        }
 
        String sendMsg = entity.getSendMsg();
        if (sendMsg != null) {
            stmt.bindString(9, sendMsg);
        }
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(10, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(11, extStrB);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, with an isNull check so a NULL id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TobMessageIndex readEntity(Cursor cursor, int offset) {
        // Columns 1 to 6 are read without an isNull check because NOT NULL guarantees a value.
        // With offset 2, for example, companyId comes from column 3 and extStrB from column 12.
        TobMessageIndex entity = new TobMessageIndex( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // companyId
            cursor.getString(offset + 2), // deptId
            cursor.getString(offset + 3), // columnId
            cursor.getLong(offset + 4), // bookId
            cursor.getString(offset + 5), // userPin
            cursor.getLong(offset + 6), // addTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendNickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sendMsg
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extStrA
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // extStrB
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TobMessageIndex entity, int offset) {
        // Overwrites every field of the given instance in place, in the same column order as the
        // constructing overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.getString(offset + 1));
        entity.setDeptId(cursor.getString(offset + 2));
        entity.setColumnId(cursor.getString(offset + 3));
        entity.setBookId(cursor.getLong(offset + 4));
        entity.setUserPin(cursor.getString(offset + 5));
        entity.setAddTime(cursor.getLong(offset + 6));
        entity.setSendNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtStrA(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtStrB(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TobMessageIndex entity, long rowId) {
        // ID is the table's rowid, so the row id SQLite reports, say 42, is stored in the entity
        // and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TobMessageIndex entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TobMessageIndex entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
