/*
 * Maps BookMark entities to the BOOK_MARK SQLite table through greenDAO. createTable and dropTable
 * manage the schema. The two bindValues overloads write an entity's seventeen fields into
 * statement parameters, and the two readEntity methods turn a cursor row back into a BookMark. All
 * of them share one column layout: a field with property ordinal n is the (n+1)-th column in
 * CREATE TABLE, is bound at statement index n+1, and is read at cursor offset+n. Adding or
 * reordering a field therefore means changing Properties, the CREATE TABLE text, both bindValues
 * overloads and both readEntity methods together.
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
 * DAO for table "BOOK_MARK".
*/
public class BookMarkDao extends AbstractDao<BookMark, Long> {

    /**
     * Table name string, the same literal that createTable and dropTable embed in their SQL.
     */
    public static final String TABLENAME = "BOOK_MARK";

    /**
     * Properties of entity BookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position readEntity uses (offset plus ordinal) and is one less
         * than the bind index. Id is the only property marked as primary key, and it maps to the
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property UserPin = new Property(2, String.class, "userPin", false, "USER_PIN");
        public final static Property EbookId = new Property(3, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocId = new Property(4, Long.class, "docId", false, "DOC_ID");
        public final static Property BookType = new Property(5, Integer.class, "bookType", false, "BOOK_TYPE");
        public final static Property ChapterTitle = new Property(6, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property ChapterItemRef = new Property(7, String.class, "chapterItemRef", false, "CHAPTER_ITEM_REF");
        public final static Property OffsetInPara = new Property(8, Integer.class, "offsetInPara", false, "OFFSET_IN_PARA");
        public final static Property ParaIndex = new Property(9, Integer.class, "paraIndex", false, "PARA_INDEX");
        public final static Property Digest = new Property(10, String.class, "digest", false, "DIGEST");
        public final static Property UpdateAt = new Property(11, Long.class, "updateAt", false, "UPDATE_AT");
        public final static Property CreateTime = new Property(12, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsSync = new Property(13, Integer.class, "isSync", false, "IS_SYNC");
        public final static Property OperationState = new Property(14, Integer.class, "operationState", false, "OPERATION_STATE");
        public final static Property PdfPage = new Property(15, Integer.class, "pdfPage", false, "PDF_PAGE");
        /**
         * ChapterId is the last property, at ordinal 16, so one row spans cursor columns offset
         * through offset+16.
         */
        public final static Property ChapterId = new Property(16, Integer.class, "chapterId", false, "CHAPTER_ID");
    }


    /**
     * The two constructors differ only in whether a DaoSession is handed to AbstractDao along with
     * the config.
     */
    public BookMarkDao(DaoConfig config) {
        super(config);
    }
    
    public BookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there. With false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so an insert with no
        // id bound gets a fresh row id. No column is NOT NULL, which matches the null checks in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"USER_PIN\" TEXT," + // 2: userPin
                "\"EBOOK_ID\" INTEGER," + // 3: ebookId
                "\"DOC_ID\" INTEGER," + // 4: docId
                "\"BOOK_TYPE\" INTEGER," + // 5: bookType
                "\"CHAPTER_TITLE\" TEXT," + // 6: chapterTitle
                "\"CHAPTER_ITEM_REF\" TEXT," + // 7: chapterItemRef
                "\"OFFSET_IN_PARA\" INTEGER," + // 8: offsetInPara
                "\"PARA_INDEX\" INTEGER," + // 9: paraIndex
                "\"DIGEST\" TEXT," + // 10: digest
                "\"UPDATE_AT\" INTEGER," + // 11: updateAt
                "\"CREATE_TIME\" INTEGER," + // 12: createTime
                "\"IS_SYNC\" INTEGER," + // 13: isSync
                "\"OPERATION_STATE\" INTEGER," + // 14: operationState
                "\"PDF_PAGE\" INTEGER," + // 15: pdfPage
                "\"CHAPTER_ID\" INTEGER);"); // 16: chapterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true, it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK\"";
        db.execSQL(sql);
    }

    /**
     * Binding for greenDAO's Database abstraction. It must bind the same fields at the same
     * indexes as the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMark entity) {
        // Statements are reused, so earlier bindings are cleared first. A field skipped below
        // because it is null is then bound as SQL NULL, not left holding the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so id (property ordinal 0) goes to index 1. A null id
            // leaves _id NULL, which lets SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(3, userPin);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(4, ebookId);
        }
 
        Long docId = entity.getDocId();
        if (docId != null) {
            stmt.bindLong(5, docId);
        }
 
        Integer bookType = entity.getBookType();
        if (bookType != null) {
            // Integer fields are unboxed and widened to long, because statements offer only
            // bindLong for integers. For example, bookType 2 is bound as 2L at index 6.
            stmt.bindLong(6, bookType);
        }
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(7, chapterTitle);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(8, chapterItemRef);
        }
 
        Integer offsetInPara = entity.getOffsetInPara();
        if (offsetInPara != null) {
            stmt.bindLong(9, offsetInPara);
        }
 
        Integer paraIndex = entity.getParaIndex();
        if (paraIndex != null) {
            stmt.bindLong(10, paraIndex);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            // digest has ordinal 10, so it is bound at index 11 and read back from cursor column
            // offset+10.
            stmt.bindString(11, digest);
        }
 
        Long updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(12, updateAt);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime);
        }
 
        Integer isSync = entity.getIsSync();
        if (isSync != null) {
            stmt.bindLong(14, isSync);
        }
 
        Integer operationState = entity.getOperationState();
        if (operationState != null) {
            stmt.bindLong(15, operationState);
        }
 
        Integer pdfPage = entity.getPdfPage();
        if (pdfPage != null) {
            stmt.bindLong(16, pdfPage);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            // chapterId, at ordinal 16, takes the last index, 17, matching the seventeen columns
            // of the table.
            stmt.bindLong(17, chapterId);
        }
    }

    /**
     * Same field-to-index mapping as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. A change to one overload must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMark entity) {
        // Cleared for the same reason: unbound parameters read as NULL, so stale values from a
        // previous entity cannot carry into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(3, userPin);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(4, ebookId);
        }
 
        Long docId = entity.getDocId();
        if (docId != null) {
            stmt.bindLong(5, docId);
        }
 
        Integer bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindLong(6, bookType);
        }
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(7, chapterTitle);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(8, chapterItemRef);
        }
 
        Integer offsetInPara = entity.getOffsetInPara();
        if (offsetInPara != null) {
            stmt.bindLong(9, offsetInPara);
        }
 
        Integer paraIndex = entity.getParaIndex();
        if (paraIndex != null) {
            stmt.bindLong(10, paraIndex);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(11, digest);
        }
 
        Long updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(12, updateAt);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime);
        }
 
        Integer isSync = entity.getIsSync();
        if (isSync != null) {
            stmt.bindLong(14, isSync);
        }
 
        Integer operationState = entity.getOperationState();
        if (operationState != null) {
            stmt.bindLong(15, operationState);
        }
 
        Integer pdfPage = entity.getPdfPage();
        if (pdfPage != null) {
            stmt.bindLong(16, pdfPage);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(17, chapterId);
        }
    }

    /**
     * Reads only the primary key from the first column of the entity's slice; a NULL _id gives
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new BookMark from cursor columns offset through offset+16, passed positionally, so
     * the constructor's parameter order must follow the column order. Each column is checked with
     * isNull first, so a NULL becomes a null field rather than the 0 that getLong or getInt return
     * for NULL. offset is nonzero when these columns follow others in a joined query; with offset
     * 5, digest is read from column 15.
     */
    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        BookMark entity = new BookMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userPin
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ebookId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // docId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bookType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chapterTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterItemRef
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // offsetInPara
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // paraIndex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // digest
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // updateAt
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // createTime
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // isSync
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // operationState
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // pdfPage
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // chapterId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the same column layout. It overwrites every
     * field, and a field whose column is NULL becomes null.
     */
    @Override
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserPin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEbookId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDocId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBookType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setChapterTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterItemRef(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOffsetInPara(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setParaIndex(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDigest(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdateAt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setIsSync(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setOperationState(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setPdfPage(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setChapterId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    /**
     * After an insert, the new SQLite row id, which is the _id value, is stored on the entity.
     * That way getKey and hasKey report it afterwards. The id is also returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(BookMark entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity yields null, and so does an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(BookMark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity without a null check, so callers must pass a
     * non-null entity. It returns true once the entity has an id.
     */
    @Override
    public boolean hasKey(BookMark entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that update operations are permitted for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
