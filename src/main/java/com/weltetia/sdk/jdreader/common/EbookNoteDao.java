/*
 * Maps EbookNote objects to rows of the EBOOK_NOTE table for greenDAO, whose AbstractDao base
 * class calls the methods below. Properties numbers the 18 columns 0 to 17, and that one order is
 * shared by the createTable column list, by the bind indices in both bindValues overloads (ordinal
 * plus one) and by the cursor positions in readKey and readEntity (offset plus ordinal). Writes go
 * from the entity through bindValues into a prepared statement, and reads go from a cursor through
 * readEntity into a new or reused entity. Adding or reordering a column means changing all of
 * these places together.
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
 * DAO for table "EBOOK_NOTE".
*/
public class EbookNoteDao extends AbstractDao<EbookNote, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, because those build their SQL
     * from literals rather than from this constant.
     */
    public static final String TABLENAME = "EBOOK_NOTE";

    /**
     * Properties of entity EbookNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only key property, flagged by the true argument and stored in the _id
         * column; every later ordinal equals that column's position in the CREATE TABLE list.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DocumentId = new Property(1, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property EbookId = new Property(2, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property ServerNoteId = new Property(3, Long.class, "serverNoteId", false, "SERVER_NOTE_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property ChapterName = new Property(5, String.class, "chapterName", false, "CHAPTER_NAME");
        /**
         * Boxed Integer properties are stored as SQLite INTEGER, bound with bindLong and read back
         * with getInt.
         */
        public final static Property StartParaIdx = new Property(6, Integer.class, "startParaIdx", false, "START_PARA_IDX");
        public final static Property StartOffsetInPara = new Property(7, Integer.class, "startOffsetInPara", false, "START_OFFSET_IN_PARA");
        public final static Property EndParaIdx = new Property(8, Integer.class, "endParaIdx", false, "END_PARA_IDX");
        public final static Property EndOffsetInPara = new Property(9, Integer.class, "endOffsetInPara", false, "END_OFFSET_IN_PARA");
        public final static Property Quote = new Property(10, String.class, "quote", false, "QUOTE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property UpdateTime = new Property(12, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property TimelineGuid = new Property(13, String.class, "timelineGuid", false, "TIMELINE_GUID");
        public final static Property IsPrivate = new Property(14, Integer.class, "isPrivate", false, "IS_PRIVATE");
        public final static Property Modified = new Property(15, Integer.class, "modified", false, "MODIFIED");
        public final static Property Deleted = new Property(16, Integer.class, "deleted", false, "DELETED");
        public final static Property ChapterItemref = new Property(17, String.class, "chapterItemref", false, "CHAPTER_ITEMREF");
    }


    public EbookNoteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Does the same as the one-argument constructor but also links the DAO to a DaoSession.
     */
    public EbookNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so any field may be stored as NULL; _id is INTEGER PRIMARY
        // KEY, which SQLite treats as the rowid, so inserting it as NULL makes SQLite assign the
        // next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"EBOOK_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOCUMENT_ID\" INTEGER," + // 1: documentId
                "\"EBOOK_ID\" INTEGER," + // 2: ebookId
                "\"SERVER_NOTE_ID\" INTEGER," + // 3: serverNoteId
                "\"USER_ID\" TEXT," + // 4: userId
                "\"CHAPTER_NAME\" TEXT," + // 5: chapterName
                "\"START_PARA_IDX\" INTEGER," + // 6: startParaIdx
                "\"START_OFFSET_IN_PARA\" INTEGER," + // 7: startOffsetInPara
                "\"END_PARA_IDX\" INTEGER," + // 8: endParaIdx
                "\"END_OFFSET_IN_PARA\" INTEGER," + // 9: endOffsetInPara
                "\"QUOTE\" TEXT," + // 10: quote
                "\"CONTENT\" TEXT," + // 11: content
                "\"UPDATE_TIME\" INTEGER," + // 12: updateTime
                "\"TIMELINE_GUID\" TEXT," + // 13: timelineGuid
                "\"IS_PRIVATE\" INTEGER," + // 14: isPrivate
                "\"MODIFIED\" INTEGER," + // 15: modified
                "\"DELETED\" INTEGER," + // 16: deleted
                "\"CHAPTER_ITEMREF\" TEXT);"); // 17: chapterItemref
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with every stored note; ifExists true avoids an error when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EBOOK_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EbookNote entity) {
        // The statement may be reused across entities, so clearing first turns every field skipped
        // below into NULL rather than a value left over from the previous entity.
        stmt.clearBindings();
 
        // A null id stays unbound, so the insert writes NULL to _id and SQLite picks the row id,
        // which updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(2, documentId);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long serverNoteId = entity.getServerNoteId();
        if (serverNoteId != null) {
            stmt.bindLong(4, serverNoteId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(6, chapterName);
        }
 
        // Integer values widen to long for bindLong; index 7 is ordinal 6 plus one.
        Integer startParaIdx = entity.getStartParaIdx();
        if (startParaIdx != null) {
            stmt.bindLong(7, startParaIdx);
        }
 
        Integer startOffsetInPara = entity.getStartOffsetInPara();
        if (startOffsetInPara != null) {
            stmt.bindLong(8, startOffsetInPara);
        }
 
        Integer endParaIdx = entity.getEndParaIdx();
        if (endParaIdx != null) {
            stmt.bindLong(9, endParaIdx);
        }
 
        Integer endOffsetInPara = entity.getEndOffsetInPara();
        if (endOffsetInPara != null) {
            stmt.bindLong(10, endOffsetInPara);
        }
 
        // Example: quote has ordinal 10, so it binds at index 11 and is read back at offset + 10.
        String quote = entity.getQuote();
        if (quote != null) {
            stmt.bindString(11, quote);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
 
        String timelineGuid = entity.getTimelineGuid();
        if (timelineGuid != null) {
            stmt.bindString(14, timelineGuid);
        }
 
        Integer isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(15, isPrivate);
        }
 
        Integer modified = entity.getModified();
        if (modified != null) {
            stmt.bindLong(16, modified);
        }
 
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(17, deleted);
        }
 
        // chapterItemref is the last column, ordinal 17, so it binds at the highest index, 18.
        String chapterItemref = entity.getChapterItemref();
        if (chapterItemref != null) {
            stmt.bindString(18, chapterItemref);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement; the two must stay identical, or rows written through one path would differ
     * from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EbookNote entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(2, documentId);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long serverNoteId = entity.getServerNoteId();
        if (serverNoteId != null) {
            stmt.bindLong(4, serverNoteId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(6, chapterName);
        }
 
        Integer startParaIdx = entity.getStartParaIdx();
        if (startParaIdx != null) {
            stmt.bindLong(7, startParaIdx);
        }
 
        Integer startOffsetInPara = entity.getStartOffsetInPara();
        if (startOffsetInPara != null) {
            stmt.bindLong(8, startOffsetInPara);
        }
 
        Integer endParaIdx = entity.getEndParaIdx();
        if (endParaIdx != null) {
            stmt.bindLong(9, endParaIdx);
        }
 
        Integer endOffsetInPara = entity.getEndOffsetInPara();
        if (endOffsetInPara != null) {
            stmt.bindLong(10, endOffsetInPara);
        }
 
        String quote = entity.getQuote();
        if (quote != null) {
            stmt.bindString(11, quote);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
 
        String timelineGuid = entity.getTimelineGuid();
        if (timelineGuid != null) {
            stmt.bindString(14, timelineGuid);
        }
 
        Integer isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(15, isPrivate);
        }
 
        Integer modified = entity.getModified();
        if (modified != null) {
            stmt.bindLong(16, modified);
        }
 
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(17, deleted);
        }
 
        String chapterItemref = entity.getChapterItemref();
        if (chapterItemref != null) {
            stmt.bindString(18, chapterItemref);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // a NULL _id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EbookNote readEntity(Cursor cursor, int offset) {
        // Checking isNull before each getter keeps a NULL column as a null field instead of the
        // value a cursor getter yields for NULL, such as 0. The arguments run in ordinal order 0
        // to 17, so the constructor's parameter order must follow the column order.
        EbookNote entity = new EbookNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // documentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ebookId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // serverNoteId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // startParaIdx
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // startOffsetInPara
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // endParaIdx
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // endOffsetInPara
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // quote
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // timelineGuid
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // isPrivate
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // modified
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // deleted
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // chapterItemref
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EbookNote entity, int offset) {
        // Refills an existing instance instead of allocating one; every field is overwritten, so a
        // NULL column clears a value the entity already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEbookId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setServerNoteId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartParaIdx(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStartOffsetInPara(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setEndParaIdx(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setEndOffsetInPara(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setQuote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTimelineGuid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsPrivate(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setModified(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setDeleted(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setChapterItemref(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EbookNote entity, long rowId) {
        // Copies the row id that SQLite assigned during the insert into the entity, so later
        // updates and deletes by key reach this row; the return value is that same id, since the
        // key type is Long.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EbookNote entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EbookNote entity) {
        // Unlike getKey, this dereferences entity, so the caller must pass a non-null one; it
        // returns true when the note already has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has setters for every column, which updateKeyAfterInsert
        // and the in-place readEntity rely on.
        return true;
    }

}
