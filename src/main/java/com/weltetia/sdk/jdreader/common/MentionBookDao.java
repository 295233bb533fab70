/*
 * Persists MentionBook objects in the table MENTION_BOOK through greenDAO's AbstractDao, which
 * calls bindValues on writes, readEntity and readKey on reads, and updateKeyAfterInsert when an
 * insert returns a row id. The five columns follow one order in Properties, the CREATE TABLE text,
 * the bind indexes and the cursor offsets, so moving or adding a field means editing each of them
 * at the same position.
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
 * DAO for table "MENTION_BOOK".
*/
public class MentionBookDao extends AbstractDao<MentionBook, Long> {

    public static final String TABLENAME = "MENTION_BOOK";

    /**
     * Properties of entity MentionBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the primary key, bound at index 1 and read at
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The mentioned book's id is a plain INTEGER column, not a key; several rows may hold the
         * same value.
         */
        public final static Property MentionBookId = new Property(1, Long.class, "mentionBookId", false, "MENTION_BOOK_ID");
        public final static Property MentionBookName = new Property(2, String.class, "mentionBookName", false, "MENTION_BOOK_NAME");
        public final static Property MentionTime = new Property(3, Long.class, "mentionTime", false, "MENTION_TIME");
        public final static Property UserPin = new Property(4, String.class, "userPin", false, "USER_PIN");
    }


    public MentionBookDao(DaoConfig config) {
        super(config);
    }
    
    public MentionBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false SQLite fails the statement if MENTION_BOOK exists; with true the call is a
        // no-op then.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENTION_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MENTION_BOOK_ID\" INTEGER," + // 1: mentionBookId
                "\"MENTION_BOOK_NAME\" TEXT," + // 2: mentionBookName
                "\"MENTION_TIME\" INTEGER," + // 3: mentionTime
                "\"USER_PIN\" TEXT);"); // 4: userPin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored mention; ifExists false fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENTION_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MentionBook entity) {
        // Clearing matters because null fields below are skipped: on a reused statement a skipped
        // index would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets SQLite assign a new rowid to the INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        Long mentionBookId = entity.getMentionBookId();
        if (mentionBookId != null) {
            // Index 2 takes the book id as a long; when null it stays NULL rather than 0.
            stmt.bindLong(2, mentionBookId);
        }
 
        String mentionBookName = entity.getMentionBookName();
        if (mentionBookName != null) {
            stmt.bindString(3, mentionBookName);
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
    protected final void bindValues(SQLiteStatement stmt, MentionBook entity) {
        // Platform-statement twin of the overload above; keep the indexes of both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mentionBookId = entity.getMentionBookId();
        if (mentionBookId != null) {
            stmt.bindLong(2, mentionBookId);
        }
 
        String mentionBookName = entity.getMentionBookName();
        if (mentionBookName != null) {
            stmt.bindString(3, mentionBookName);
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
        // offset is the entity's first column in the cursor; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MentionBook readEntity(Cursor cursor, int offset) {
        // Rebuilds a MentionBook from columns offset to offset + 4; e.g. with offset 0 the book id
        // is column 1 and mentionTime column 3.
        MentionBook entity = new MentionBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mentionBookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mentionBookName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mentionTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userPin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MentionBook entity, int offset) {
        // Every field is replaced, so a NULL column clears a value the instance held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMentionBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMentionBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMentionTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUserPin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MentionBook entity, long rowId) {
        // Saves the insert's row id in the entity so it can be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MentionBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MentionBook entity) {
        // Expects a non-null entity; true only means an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
