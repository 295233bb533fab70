/*
 * Maps EbookNoteRelateUser objects to rows of EBOOK_NOTE_RELATE_USER for greenDAO's AbstractDao,
 * using 12 columns. Properties fixes ordinals 0 to 11; createTable lists the columns in that
 * order, both bindValues overloads bind each field at ordinal plus one, and readKey and readEntity
 * read it at offset plus ordinal. Inserts flow from the entity through bindValues into a
 * statement, and loads flow from a cursor through readEntity. updateKeyAfterInsert closes the loop
 * by writing the new row id back into the object.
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
 * DAO for table "EBOOK_NOTE_RELATE_USER".
*/
public class EbookNoteRelateUserDao extends AbstractDao<EbookNoteRelateUser, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "EBOOK_NOTE_RELATE_USER";

    /**
     * Properties of entity EbookNoteRelateUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only key property: _id at ordinal 0, typed Long so that an unsaved object can carry
         * null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property EbookId = new Property(2, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocumentId = new Property(3, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property TargetUserId = new Property(4, String.class, "targetUserId", false, "TARGET_USER_ID");
        public final static Property TargetUserNickname = new Property(5, String.class, "targetUserNickname", false, "TARGET_USER_NICKNAME");
        public final static Property TargetUserAvatar = new Property(6, String.class, "targetUserAvatar", false, "TARGET_USER_AVATAR");
        public final static Property TargetUserSummary = new Property(7, String.class, "targetUserSummary", false, "TARGET_USER_SUMMARY");
        public final static Property TargetUserPin = new Property(8, String.class, "targetUserPin", false, "TARGET_USER_PIN");
        /**
         * Counts and roles are boxed Integers stored as INTEGER; timestamps such as LastUpdateTime
         * are Long.
         */
        public final static Property TargetUserNoteCount = new Property(9, Integer.class, "targetUserNoteCount", false, "TARGET_USER_NOTE_COUNT");
        public final static Property LastUpdateTime = new Property(10, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property TargetUserRole = new Property(11, Integer.class, "targetUserRole", false, "TARGET_USER_ROLE");
    }


    public EbookNoteRelateUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Does the same as the one-argument constructor but also ties the DAO to a DaoSession.
     */
    public EbookNoteRelateUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating the table over
        // an existing one fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns are nullable; _id, as INTEGER PRIMARY KEY, aliases SQLite's rowid and is
        // filled in automatically when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EBOOK_NOTE_RELATE_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"EBOOK_ID\" INTEGER," + // 2: ebookId
                "\"DOCUMENT_ID\" INTEGER," + // 3: documentId
                "\"TARGET_USER_ID\" TEXT," + // 4: targetUserId
                "\"TARGET_USER_NICKNAME\" TEXT," + // 5: targetUserNickname
                "\"TARGET_USER_AVATAR\" TEXT," + // 6: targetUserAvatar
                "\"TARGET_USER_SUMMARY\" TEXT," + // 7: targetUserSummary
                "\"TARGET_USER_PIN\" TEXT," + // 8: targetUserPin
                "\"TARGET_USER_NOTE_COUNT\" INTEGER," + // 9: targetUserNoteCount
                "\"LAST_UPDATE_TIME\" INTEGER," + // 10: lastUpdateTime
                "\"TARGET_USER_ROLE\" INTEGER);"); // 11: targetUserRole
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with all its rows; without ifExists, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EBOOK_NOTE_RELATE_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EbookNoteRelateUser entity) {
        // Clearing first makes each field skipped below bind as NULL rather than keep the previous
        // entity's value on a reused statement.
        stmt.clearBindings();
 
        // Left unbound when null, so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(4, documentId);
        }
 
        // Example: targetUserId has ordinal 4, so it binds at index 5 and is read back at offset +
        // 4.
        String targetUserId = entity.getTargetUserId();
        if (targetUserId != null) {
            stmt.bindString(5, targetUserId);
        }
 
        String targetUserNickname = entity.getTargetUserNickname();
        if (targetUserNickname != null) {
            stmt.bindString(6, targetUserNickname);
        }
 
        String targetUserAvatar = entity.getTargetUserAvatar();
        if (targetUserAvatar != null) {
            stmt.bindString(7, targetUserAvatar);
        }
 
        String targetUserSummary = entity.getTargetUserSummary();
        if (targetUserSummary != null) {
            stmt.bindString(8, targetUserSummary);
        }
 
        String targetUserPin = entity.getTargetUserPin();
        if (targetUserPin != null) {
            stmt.bindString(9, targetUserPin);
        }
 
        // Integer values are widened to long for bindLong.
        Integer targetUserNoteCount = entity.getTargetUserNoteCount();
        if (targetUserNoteCount != null) {
            stmt.bindLong(10, targetUserNoteCount);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(11, lastUpdateTime);
        }
 
        Integer targetUserRole = entity.getTargetUserRole();
        if (targetUserRole != null) {
            stmt.bindLong(12, targetUserRole);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; keep both in step whenever
     * the columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EbookNoteRelateUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(4, documentId);
        }
 
        String targetUserId = entity.getTargetUserId();
        if (targetUserId != null) {
            stmt.bindString(5, targetUserId);
        }
 
        String targetUserNickname = entity.getTargetUserNickname();
        if (targetUserNickname != null) {
            stmt.bindString(6, targetUserNickname);
        }
 
        String targetUserAvatar = entity.getTargetUserAvatar();
        if (targetUserAvatar != null) {
            stmt.bindString(7, targetUserAvatar);
        }
 
        String targetUserSummary = entity.getTargetUserSummary();
        if (targetUserSummary != null) {
            stmt.bindString(8, targetUserSummary);
        }
 
        String targetUserPin = entity.getTargetUserPin();
        if (targetUserPin != null) {
            stmt.bindString(9, targetUserPin);
        }
 
        Integer targetUserNoteCount = entity.getTargetUserNoteCount();
        if (targetUserNoteCount != null) {
            stmt.bindLong(10, targetUserNoteCount);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(11, lastUpdateTime);
        }
 
        Integer targetUserRole = entity.getTargetUserRole();
        if (targetUserRole != null) {
            stmt.bindLong(12, targetUserRole);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset locates this entity's first column in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EbookNoteRelateUser readEntity(Cursor cursor, int offset) {
        // The isNull guards keep NULL columns as null fields rather than whatever a getter returns
        // for NULL, such as 0. The arguments follow ordinals 0 to 11, matching the constructor's
        // parameter order.
        EbookNoteRelateUser entity = new EbookNoteRelateUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ebookId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // documentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetUserNickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // targetUserAvatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // targetUserSummary
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // targetUserPin
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // targetUserNoteCount
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lastUpdateTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // targetUserRole
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EbookNoteRelateUser entity, int offset) {
        // Overwrites every field of the given instance, including with null, instead of creating a
        // new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEbookId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDocumentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTargetUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetUserNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTargetUserAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTargetUserSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTargetUserPin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTargetUserNoteCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLastUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTargetUserRole(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EbookNoteRelateUser entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EbookNoteRelateUser entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EbookNoteRelateUser entity) {
        // Requires a non-null entity, unlike getKey; a null id means the object has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because instances can be changed through setters, which
        // updateKeyAfterInsert and the in-place readEntity need.
        return true;
    }

}
