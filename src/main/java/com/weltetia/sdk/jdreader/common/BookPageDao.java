/*
 * Maps BookPage objects to rows of the BOOK_PAGE SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id stored in the _id column. Properties fixes the ordinal of each of the twelve
 * columns. That same order is used by createTable, by the 1-based bind indices in bindValues
 * (ordinal plus one) and by the cursor offsets in readEntity, so all four must change together.
 * Writes go from entity through bindValues to a statement, and reads go from a cursor through
 * readEntity to a new or existing entity. After an insert, updateKeyAfterInsert copies the
 * generated row id back into the entity.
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
 * DAO for table "BOOK_PAGE".
*/
public class BookPageDao extends AbstractDao<BookPage, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_PAGE";

    /**
     * Properties of entity BookPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, and its column is _id; ordinals 0 through 11 are
         * the positions used for binding and for cursor reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EbookId = new Property(1, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocumentId = new Property(2, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property TextSize = new Property(3, Integer.class, "textSize", false, "TEXT_SIZE");
        public final static Property ChapterPage = new Property(4, String.class, "chapterPage", false, "CHAPTER_PAGE");
        public final static Property ChapterBlock = new Property(5, String.class, "chapterBlock", false, "CHAPTER_BLOCK");
        public final static Property FontFace = new Property(6, String.class, "fontFace", false, "FONT_FACE");
        public final static Property LineSpace = new Property(7, Integer.class, "lineSpace", false, "LINE_SPACE");
        public final static Property BlockSpace = new Property(8, Integer.class, "blockSpace", false, "BLOCK_SPACE");
        public final static Property ScreenMode = new Property(9, Integer.class, "screenMode", false, "SCREEN_MODE");
        public final static Property PageEdgeSpace = new Property(10, Integer.class, "pageEdgeSpace", false, "PAGE_EDGE_SPACE");
        public final static Property ScreenOrientationType = new Property(11, Integer.class, "screenOrientationType", false, "SCREEN_ORIENTATION_TYPE");
    }


    /**
     * Builds the DAO from its config alone, without linking it to a session.
     */
    public BookPageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning session to the base class.
     */
    public BookPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so every field may be stored as NULL, matching the boxed
        // types on the entity; _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert
        // without an id is given one.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_PAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EBOOK_ID\" INTEGER," + // 1: ebookId
                "\"DOCUMENT_ID\" INTEGER," + // 2: documentId
                "\"TEXT_SIZE\" INTEGER," + // 3: textSize
                "\"CHAPTER_PAGE\" TEXT," + // 4: chapterPage
                "\"CHAPTER_BLOCK\" TEXT," + // 5: chapterBlock
                "\"FONT_FACE\" TEXT," + // 6: fontFace
                "\"LINE_SPACE\" INTEGER," + // 7: lineSpace
                "\"BLOCK_SPACE\" INTEGER," + // 8: blockSpace
                "\"SCREEN_MODE\" INTEGER," + // 9: screenMode
                "\"PAGE_EDGE_SPACE\" INTEGER," + // 10: pageEdgeSpace
                "\"SCREEN_ORIENTATION_TYPE\" INTEGER);"); // 11: screenOrientationType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_PAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookPage entity) {
        // Clearing first matters because compiled statements are reused: a null field below binds
        // nothing, so without this it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // Each field is bound at its property ordinal plus one, since statement parameters are
        // 1-based; a null id leaves parameter 1 unbound, so SQLite picks the row id.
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
 
        Integer textSize = entity.getTextSize();
        if (textSize != null) {
            // Integer values are widened to long, as SQLite stores both as INTEGER.
            stmt.bindLong(4, textSize);
        }
 
        String chapterPage = entity.getChapterPage();
        if (chapterPage != null) {
            stmt.bindString(5, chapterPage);
        }
 
        String chapterBlock = entity.getChapterBlock();
        if (chapterBlock != null) {
            stmt.bindString(6, chapterBlock);
        }
 
        String fontFace = entity.getFontFace();
        if (fontFace != null) {
            stmt.bindString(7, fontFace);
        }
 
        Integer lineSpace = entity.getLineSpace();
        if (lineSpace != null) {
            stmt.bindLong(8, lineSpace);
        }
 
        Integer blockSpace = entity.getBlockSpace();
        if (blockSpace != null) {
            stmt.bindLong(9, blockSpace);
        }
 
        Integer screenMode = entity.getScreenMode();
        if (screenMode != null) {
            stmt.bindLong(10, screenMode);
        }
 
        Integer pageEdgeSpace = entity.getPageEdgeSpace();
        if (pageEdgeSpace != null) {
            stmt.bindLong(11, pageEdgeSpace);
        }
 
        Integer screenOrientationType = entity.getScreenOrientationType();
        if (screenOrientationType != null) {
            stmt.bindLong(12, screenOrientationType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookPage entity) {
        // Mirror of the DatabaseStatement overload for a raw Android SQLiteStatement; both must
        // bind the same indices, or one write path would put values into shifted columns.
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
 
        Integer textSize = entity.getTextSize();
        if (textSize != null) {
            stmt.bindLong(4, textSize);
        }
 
        String chapterPage = entity.getChapterPage();
        if (chapterPage != null) {
            stmt.bindString(5, chapterPage);
        }
 
        String chapterBlock = entity.getChapterBlock();
        if (chapterBlock != null) {
            stmt.bindString(6, chapterBlock);
        }
 
        String fontFace = entity.getFontFace();
        if (fontFace != null) {
            stmt.bindString(7, fontFace);
        }
 
        Integer lineSpace = entity.getLineSpace();
        if (lineSpace != null) {
            stmt.bindLong(8, lineSpace);
        }
 
        Integer blockSpace = entity.getBlockSpace();
        if (blockSpace != null) {
            stmt.bindLong(9, blockSpace);
        }
 
        Integer screenMode = entity.getScreenMode();
        if (screenMode != null) {
            stmt.bindLong(10, screenMode);
        }
 
        Integer pageEdgeSpace = entity.getPageEdgeSpace();
        if (pageEdgeSpace != null) {
            stmt.bindLong(11, pageEdgeSpace);
        }
 
        Integer screenOrientationType = entity.getScreenOrientationType();
        if (screenOrientationType != null) {
            stmt.bindLong(12, screenOrientationType);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(BookPage entity, long rowId) {
        // rowId is the value SQLite used for the _id column; e.g. inserting a page with a null id
        // into a table whose largest id is 41 normally yields 42, which is stored back so the
        // entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookPage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookPage entity) {
        // Unlike getKey, this requires a non-null entity, since getId is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO treat these entities as updatable rather than
        // read-only.
        return true;
    }
    
    @Override
    public BookPage readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so the entity can start partway along a wider
        // row; e.g. with offset 3 the id comes from column 3 and screenOrientationType from column
        // 14. The isNull checks turn NULL columns into null fields instead of numbers.
        BookPage entity = new BookPage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ebookId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // documentId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // textSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterPage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterBlock
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fontFace
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // lineSpace
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // blockSpace
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // screenMode
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // pageEdgeSpace
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // screenOrientationType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookPage entity, int offset) {
        // Overwrites every field of the given entity in place, setting null where the column is
        // NULL, so nothing from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEbookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocumentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTextSize(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setChapterPage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterBlock(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFontFace(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLineSpace(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBlockSpace(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setScreenMode(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPageEdgeSpace(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setScreenOrientationType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a key can be obtained without building the
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
