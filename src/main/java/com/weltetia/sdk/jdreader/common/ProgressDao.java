/*
 * Maps Progress objects to rows of the SQLite table JDProgress for greenDAO. Properties gives each
 * column an ordinal and name, createTable and dropTable manage the schema, the two bindValues
 * methods write an entity into statement parameters 1 to 20, and readKey and both readEntity
 * methods read a row back from cursor positions offset+0 to offset+19. One column order is shared
 * by all of these: a column's Property ordinal is its cursor offset, and its bind index is that
 * ordinal plus one. Wrapper-typed fields may be null and are stored as SQL NULL. After an insert,
 * the row id SQLite assigns is written back into the entity's id.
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
 * DAO for table "JDProgress".
*/
public class ProgressDao extends AbstractDao<Progress, Long> {

    /**
     * The CREATE TABLE and DROP TABLE strings below spell this name as a literal rather than
     * reading this constant, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "JDProgress";

    /**
     * Properties of entity Progress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is also the cursor offset in readEntity. The
         * fourth argument, true, marks this as the primary key, which is stored in the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EbookId = new Property(1, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocumentId = new Property(2, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property UserPin = new Property(3, String.class, "userPin", false, "USER_PIN");
        /**
         * The primitive float type means the column is declared NOT NULL, is always bound, and is
         * read without a null check. BookType and OperatingState follow the same rule.
         */
        public final static Property Percent = new Property(4, float.class, "percent", false, "PERCENT");
        public final static Property BookType = new Property(5, int.class, "bookType", false, "BOOK_TYPE");
        /**
         * Wrapper types such as Integer, Long and Float mark nullable columns. A null value is
         * skipped when binding and is read back as null.
         */
        public final static Property ServerId = new Property(6, Integer.class, "serverId", false, "SERVER_ID");
        public final static Property ParaIdx = new Property(7, Integer.class, "paraIdx", false, "PARA_IDX");
        public final static Property PdfPage = new Property(8, Integer.class, "pdfPage", false, "PDF_PAGE");
        public final static Property OffsetInPara = new Property(9, Integer.class, "offsetInPara", false, "OFFSET_IN_PARA");
        public final static Property OperatingState = new Property(10, int.class, "operatingState", false, "OPERATING_STATE");
        public final static Property UpdateTime = new Property(11, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CreateTime = new Property(12, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property ShowAllNotes = new Property(13, Integer.class, "showAllNotes", false, "SHOW_ALL_NOTES");
        public final static Property ChapterItemRef = new Property(14, String.class, "chapterItemRef", false, "CHAPTER_ITEM_REF");
        public final static Property PdfZoom = new Property(15, Float.class, "pdfZoom", false, "PDF_ZOOM");
        /**
         * The column name is PDF_XOFFSET_PERCENT, not PDF_X_OFFSET_PERCENT, so hand-written SQL
         * must use this Property's column name rather than derive one from the field name.
         */
        public final static Property PdfXOffsetPercent = new Property(16, Float.class, "pdfXOffsetPercent", false, "PDF_XOFFSET_PERCENT");
        public final static Property PdfYOffsetPercent = new Property(17, Float.class, "pdfYOffsetPercent", false, "PDF_YOFFSET_PERCENT");
        public final static Property ChapterTitle = new Property(18, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property ChapterId = new Property(19, Integer.class, "chapterId", false, "CHAPTER_ID");
    }


    /**
     * Builds the DAO from table metadata alone, with no session attached.
     */
    public ProgressDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also attaches the owning DaoSession, which is passed on to AbstractDao.
     */
    public ProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists = true yields "CREATE TABLE IF NOT EXISTS \"JDProgress\"
        // (...)", so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert that
        // leaves it NULL gets the next row id automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"JDProgress\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EBOOK_ID\" INTEGER," + // 1: ebookId
                "\"DOCUMENT_ID\" INTEGER," + // 2: documentId
                "\"USER_PIN\" TEXT," + // 3: userPin
                "\"PERCENT\" REAL NOT NULL ," + // 4: percent
                "\"BOOK_TYPE\" INTEGER NOT NULL ," + // 5: bookType
                "\"SERVER_ID\" INTEGER," + // 6: serverId
                "\"PARA_IDX\" INTEGER," + // 7: paraIdx
                "\"PDF_PAGE\" INTEGER," + // 8: pdfPage
                "\"OFFSET_IN_PARA\" INTEGER," + // 9: offsetInPara
                "\"OPERATING_STATE\" INTEGER NOT NULL ," + // 10: operatingState
                "\"UPDATE_TIME\" INTEGER," + // 11: updateTime
                "\"CREATE_TIME\" INTEGER," + // 12: createTime
                "\"SHOW_ALL_NOTES\" INTEGER," + // 13: showAllNotes
                "\"CHAPTER_ITEM_REF\" TEXT," + // 14: chapterItemRef
                "\"PDF_ZOOM\" REAL," + // 15: pdfZoom
                "\"PDF_XOFFSET_PERCENT\" REAL," + // 16: pdfXOffsetPercent
                "\"PDF_YOFFSET_PERCENT\" REAL," + // 17: pdfYOffsetPercent
                "\"CHAPTER_TITLE\" TEXT," + // 18: chapterTitle
                "\"CHAPTER_ID\" INTEGER);"); // 19: chapterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists = false yields DROP TABLE "JDProgress", which fails if the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDProgress\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of an insert or update statement from the entity, using the index order
     * of the CREATE TABLE columns. Any change here must be mirrored in the SQLiteStatement
     * overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Progress entity) {
        // Skipped null fields rely on this call. Without it, a statement used again for another
        // entity would keep that entity's value at every unbound index instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it becomes NULL and SQLite assigns the row id.
        // updateKeyAfterInsert then copies that id into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(2, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(3, documentId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(4, userPin);
        }
        // Primitive fields are bound without a null check because they always have a value. The
        // float percent is widened to double for bindDouble.
        stmt.bindDouble(5, entity.getPercent());
        stmt.bindLong(6, entity.getBookType());
 
        Integer serverId = entity.getServerId();
        if (serverId != null) {
            // The Integer is unboxed and widened to long, so 7 is stored as the INTEGER 7.
            stmt.bindLong(7, serverId);
        }
 
        Integer paraIdx = entity.getParaIdx();
        if (paraIdx != null) {
            stmt.bindLong(8, paraIdx);
        }
 
        Integer pdfPage = entity.getPdfPage();
        if (pdfPage != null) {
            stmt.bindLong(9, pdfPage);
        }
 
        Integer offsetInPara = entity.getOffsetInPara();
        if (offsetInPara != null) {
            stmt.bindLong(10, offsetInPara);
        }
        // operatingState is a primitive int bound at index 11, matching the NOT NULL column
        // OPERATING_STATE.
        stmt.bindLong(11, entity.getOperatingState());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime);
        }
 
        Integer showAllNotes = entity.getShowAllNotes();
        if (showAllNotes != null) {
            stmt.bindLong(14, showAllNotes);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(15, chapterItemRef);
        }
 
        Float pdfZoom = entity.getPdfZoom();
        if (pdfZoom != null) {
            stmt.bindDouble(16, pdfZoom);
        }
 
        Float pdfXOffsetPercent = entity.getPdfXOffsetPercent();
        if (pdfXOffsetPercent != null) {
            stmt.bindDouble(17, pdfXOffsetPercent);
        }
 
        Float pdfYOffsetPercent = entity.getPdfYOffsetPercent();
        if (pdfYOffsetPercent != null) {
            stmt.bindDouble(18, pdfYOffsetPercent);
        }
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(19, chapterTitle);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(20, chapterId);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload for a raw Android SQLiteStatement, so
     * both must keep identical index-to-field pairs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Progress entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(2, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(3, documentId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(4, userPin);
        }
        stmt.bindDouble(5, entity.getPercent());
        stmt.bindLong(6, entity.getBookType());
 
        Integer serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(7, serverId);
        }
 
        Integer paraIdx = entity.getParaIdx();
        if (paraIdx != null) {
            stmt.bindLong(8, paraIdx);
        }
 
        Integer pdfPage = entity.getPdfPage();
        if (pdfPage != null) {
            stmt.bindLong(9, pdfPage);
        }
 
        Integer offsetInPara = entity.getOffsetInPara();
        if (offsetInPara != null) {
            stmt.bindLong(10, offsetInPara);
        }
        stmt.bindLong(11, entity.getOperatingState());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime);
        }
 
        Integer showAllNotes = entity.getShowAllNotes();
        if (showAllNotes != null) {
            stmt.bindLong(14, showAllNotes);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(15, chapterItemRef);
        }
 
        Float pdfZoom = entity.getPdfZoom();
        if (pdfZoom != null) {
            stmt.bindDouble(16, pdfZoom);
        }
 
        Float pdfXOffsetPercent = entity.getPdfXOffsetPercent();
        if (pdfXOffsetPercent != null) {
            stmt.bindDouble(17, pdfXOffsetPercent);
        }
 
        Float pdfYOffsetPercent = entity.getPdfYOffsetPercent();
        if (pdfYOffsetPercent != null) {
            stmt.bindDouble(18, pdfYOffsetPercent);
        }
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(19, chapterTitle);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(20, chapterId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0, the _id column. The offset lets a cursor hold other columns
        // before this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Progress readEntity(Cursor cursor, int offset) {
        // Builds a new Progress by passing the 20 columns positionally in column order. Nullable
        // columns go through isNull first, so SQL NULL becomes a null wrapper rather than 0.
        Progress entity = new Progress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ebookId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // documentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userPin
            cursor.getFloat(offset + 4), // percent
            cursor.getInt(offset + 5), // bookType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // serverId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // paraIdx
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // pdfPage
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // offsetInPara
            cursor.getInt(offset + 10), // operatingState
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // updateTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // createTime
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // showAllNotes
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // chapterItemRef
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // pdfZoom
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // pdfXOffsetPercent
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // pdfYOffsetPercent
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // chapterTitle
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // chapterId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Progress entity, int offset) {
        // Overwrites every field of an existing entity from the row, so a NULL column replaces any
        // earlier value with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEbookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocumentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserPin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPercent(cursor.getFloat(offset + 4));
        entity.setBookType(cursor.getInt(offset + 5));
        entity.setServerId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setParaIdx(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPdfPage(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setOffsetInPara(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOperatingState(cursor.getInt(offset + 10));
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setShowAllNotes(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setChapterItemRef(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPdfZoom(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setPdfXOffsetPercent(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setPdfYOffsetPercent(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setChapterTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setChapterId(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
     }
    
    /**
     * Called after an insert with the row id SQLite returned. For example, inserting with a null
     * id that SQLite stores as row 42 sets entity.id to 42, and 42 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Progress entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Progress entity) {
        // Accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Progress entity) {
        // Unlike getKey, this does not check entity for null, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on Progress rows.
        return true;
    }
    
}
