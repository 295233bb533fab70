/*
 * Persists MentionUser objects in the table MENTION_USER through greenDAO's AbstractDao, which
 * calls bindValues to fill statements, readEntity and readKey to read cursor rows, and
 * updateKeyAfterInsert to store the row id an insert returns. Properties ordinals, the CREATE
 * TABLE column list, bind indexes and cursor offsets all use one column order, so a field change
 * must be made at the same position in each.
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
 * DAO for table "MENTION_USER".
*/
public class MentionUserDao extends AbstractDao<MentionUser, Long> {

    public static final String TABLENAME = "MENTION_USER";

    /**
     * Properties of entity MentionUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the primary key, bound at index 1 and read at
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The mentioned user's id is a TEXT column, not a key; it is bound with bindString and
         * read with getString.
         */
        public final static Property MentionUserId = new Property(1, String.class, "mentionUserId", false, "MENTION_USER_ID");
        public final static Property MentionUserName = new Property(2, String.class, "mentionUserName", false, "MENTION_USER_NAME");
        public final static Property MentionTime = new Property(3, Long.class, "mentionTime", false, "MENTION_TIME");
        public final static Property UserPin = new Property(4, String.class, "userPin", false, "USER_PIN");
    }


    public MentionUserDao(DaoConfig config) {
        super(config);
    }
    
    public MentionUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false SQLite fails the statement if MENTION_USER already exists; with true the call
        // then does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENTION_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MENTION_USER_ID\" TEXT," + // 1: mentionUserId
                "\"MENTION_USER_NAME\" TEXT," + // 2: mentionUserName
                "\"MENTION_TIME\" INTEGER," + // 3: mentionTime
                "\"USER_PIN\" TEXT);"); // 4: userPin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored mention; ifExists false fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENTION_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MentionUser entity) {
        // Needed for reused statements: null fields below are skipped, so without this reset a
        // skipped index would write the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound, and SQLite assigns a new rowid to the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String mentionUserId = entity.getMentionUserId();
        if (mentionUserId != null) {
            stmt.bindString(2, mentionUserId);
        }
 
        String mentionUserName = entity.getMentionUserName();
        if (mentionUserName != null) {
            stmt.bindString(3, mentionUserName);
        }
 
        Long mentionTime = entity.getMentionTime();
        if (mentionTime != null) {
            // mentionTime is bound at index 4 as a long; a null time stays NULL rather than 0.
            stmt.bindLong(4, mentionTime);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(5, userPin);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MentionUser entity) {
        // Platform-statement twin of the overload above; both must bind the same fields at the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mentionUserId = entity.getMentionUserId();
        if (mentionUserId != null) {
            stmt.bindString(2, mentionUserId);
        }
 
        String mentionUserName = entity.getMentionUserName();
        if (mentionUserName != null) {
            stmt.bindString(3, mentionUserName);
        }
 
        Long mentionTime = entity.getMentionTime();
        if (mentionTime != null) {
            stmt.bindLong(4, mentionTime);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(5, userPin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first column in the cursor, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MentionUser readEntity(Cursor cursor, int offset) {
        // Builds a MentionUser from columns offset to offset + 4; e.g. with offset 0 the user's
        // name comes from column 2 and userPin from column 4.
        MentionUser entity = new MentionUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mentionUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mentionUserName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mentionTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userPin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MentionUser entity, int offset) {
        // Replaces every field, so a NULL column overwrites an earlier value with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMentionUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMentionUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMentionTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUserPin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MentionUser entity, long rowId) {
        // Puts the insert's row id into the entity so it can later be found, updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MentionUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MentionUser entity) {
        // Expects a non-null entity, unlike getKey; true only means an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares MentionUser changeable in place, which its setters make true.
        return true;
    }

}
