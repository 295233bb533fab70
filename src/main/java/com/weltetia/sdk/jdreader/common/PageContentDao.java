/*
 * Maps PageContent objects to and from the fourteen-column PAGE_CONTENT table for greenDAO's
 * AbstractDao, keyed by the Long _id column. Writes go through one of the two bindValues
 * overloads, which bind fields to parameters 1 to 14. Reads go through readKey or a readEntity
 * overload, which take columns offset + 0 to offset + 13 from a cursor. Properties ordinals,
 * createTable's column list, bind positions and cursor offsets all share one order, and after an
 * insert updateKeyAfterInsert moves the new row id into the object.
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
 * DAO for table "PAGE_CONTENT".
*/
public class PageContentDao extends AbstractDao<PageContent, Long> {

    /**
     * TABLENAME matches the quoted name used in createTable and dropTable; changing one without
     * the others would point them at different tables.
     */
    public static final String TABLENAME = "PAGE_CONTENT";

    /**
     * Properties of entity PageContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal from 0 to 13 is the column's position in createTable and its offset in
         * readEntity, and one less than its parameter index in bindValues; for example FontFace
         * has ordinal 8, column offset + 8 and parameter 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EbookId = new Property(1, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocumentId = new Property(2, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property TextSize = new Property(3, Integer.class, "textSize", false, "TEXT_SIZE");
        public final static Property ChapterItemRef = new Property(4, String.class, "chapterItemRef", false, "CHAPTER_ITEM_REF");
        public final static Property PageStartPara = new Property(5, Integer.class, "pageStartPara", false, "PAGE_START_PARA");
        public final static Property AnchorLocation = new Property(6, String.class, "anchorLocation", false, "ANCHOR_LOCATION");
        public final static Property PageStartOffset = new Property(7, Integer.class, "pageStartOffset", false, "PAGE_START_OFFSET");
        public final static Property FontFace = new Property(8, String.class, "fontFace", false, "FONT_FACE");
        public final static Property LineSpace = new Property(9, Integer.class, "lineSpace", false, "LINE_SPACE");
        public final static Property BlockSpace = new Property(10, Integer.class, "blockSpace", false, "BLOCK_SPACE");
        public final static Property ScreenMode = new Property(11, Integer.class, "screenMode", false, "SCREEN_MODE");
        public final static Property PageEdgeSpace = new Property(12, Integer.class, "pageEdgeSpace", false, "PAGE_EDGE_SPACE");
        public final static Property ScreenOrientationType = new Property(13, Integer.class, "screenOrientationType", false, "SCREEN_ORIENTATION_TYPE");
    }


    public PageContentDao(DaoConfig config) {
        super(config);
    }
    
    public PageContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space separates the clause from the table name, giving CREATE TABLE IF NOT
        // EXISTS "PAGE_CONTENT" when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column but _id has a constraint and no index is created, so rows with identical
        // ebookId, chapter and settings values can coexist; the table itself does not prevent
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_CONTENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EBOOK_ID\" INTEGER," + // 1: ebookId
                "\"DOCUMENT_ID\" INTEGER," + // 2: documentId
                "\"TEXT_SIZE\" INTEGER," + // 3: textSize
                "\"CHAPTER_ITEM_REF\" TEXT," + // 4: chapterItemRef
                "\"PAGE_START_PARA\" INTEGER," + // 5: pageStartPara
                "\"ANCHOR_LOCATION\" TEXT," + // 6: anchorLocation
                "\"PAGE_START_OFFSET\" INTEGER," + // 7: pageStartOffset
                "\"FONT_FACE\" TEXT," + // 8: fontFace
                "\"LINE_SPACE\" INTEGER," + // 9: lineSpace
                "\"BLOCK_SPACE\" INTEGER," + // 10: blockSpace
                "\"SCREEN_MODE\" INTEGER," + // 11: screenMode
                "\"PAGE_EDGE_SPACE\" INTEGER," + // 12: pageEdgeSpace
                "\"SCREEN_ORIENTATION_TYPE\" INTEGER);"); // 13: screenOrientationType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping deletes every stored row; with ifExists false it also fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageContent entity) {
        // Clears old bindings first; each null field below is skipped, so without this step a
        // reused statement would write the previous entity's value into that column instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving the key unbound makes SQLite choose a new row id on insert, which
            // updateKeyAfterInsert then stores in the entity.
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
            // Integer fields are widened to long, because statements bind integers only as 64-bit
            // values.
            stmt.bindLong(4, textSize);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            // chapterItemRef, anchorLocation and fontFace are the only String fields and are bound
            // as text at positions 5, 7 and 9.
            stmt.bindString(5, chapterItemRef);
        }
 
        Integer pageStartPara = entity.getPageStartPara();
        if (pageStartPara != null) {
            stmt.bindLong(6, pageStartPara);
        }
 
        String anchorLocation = entity.getAnchorLocation();
        if (anchorLocation != null) {
            stmt.bindString(7, anchorLocation);
        }
 
        Integer pageStartOffset = entity.getPageStartOffset();
        if (pageStartOffset != null) {
            stmt.bindLong(8, pageStartOffset);
        }
 
        String fontFace = entity.getFontFace();
        if (fontFace != null) {
            stmt.bindString(9, fontFace);
        }
 
        Integer lineSpace = entity.getLineSpace();
        if (lineSpace != null) {
            stmt.bindLong(10, lineSpace);
        }
 
        Integer blockSpace = entity.getBlockSpace();
        if (blockSpace != null) {
            stmt.bindLong(11, blockSpace);
        }
 
        Integer screenMode = entity.getScreenMode();
        if (screenMode != null) {
            stmt.bindLong(12, screenMode);
        }
 
        Integer pageEdgeSpace = entity.getPageEdgeSpace();
        if (pageEdgeSpace != null) {
            stmt.bindLong(13, pageEdgeSpace);
        }
 
        Integer screenOrientationType = entity.getScreenOrientationType();
        if (screenOrientationType != null) {
            // Parameter 14 is the last slot and matches the fourteenth column,
            // SCREEN_ORIENTATION_TYPE.
            stmt.bindLong(14, screenOrientationType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageContent entity) {
        // Same fourteen bindings on Android's own statement type; any change to the other overload
        // must be made here too, or rows written through the two paths would differ.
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
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(5, chapterItemRef);
        }
 
        Integer pageStartPara = entity.getPageStartPara();
        if (pageStartPara != null) {
            stmt.bindLong(6, pageStartPara);
        }
 
        String anchorLocation = entity.getAnchorLocation();
        if (anchorLocation != null) {
            stmt.bindString(7, anchorLocation);
        }
 
        Integer pageStartOffset = entity.getPageStartOffset();
        if (pageStartOffset != null) {
            stmt.bindLong(8, pageStartOffset);
        }
 
        String fontFace = entity.getFontFace();
        if (fontFace != null) {
            stmt.bindString(9, fontFace);
        }
 
        Integer lineSpace = entity.getLineSpace();
        if (lineSpace != null) {
            stmt.bindLong(10, lineSpace);
        }
 
        Integer blockSpace = entity.getBlockSpace();
        if (blockSpace != null) {
            stmt.bindLong(11, blockSpace);
        }
 
        Integer screenMode = entity.getScreenMode();
        if (screenMode != null) {
            stmt.bindLong(12, screenMode);
        }
 
        Integer pageEdgeSpace = entity.getPageEdgeSpace();
        if (pageEdgeSpace != null) {
            stmt.bindLong(13, pageEdgeSpace);
        }
 
        Integer screenOrientationType = entity.getScreenOrientationType();
        if (screenOrientationType != null) {
            stmt.bindLong(14, screenOrientationType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at offset + 0, checking isNull first so that a NULL _id gives null
        // and not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PageContent readEntity(Cursor cursor, int offset) {
        // Builds a new object from columns offset + 0 to offset + 13; with offset 0 the key is
        // column 0 and screenOrientationType is column 13, while with offset 5 they are columns 5
        // and 18. Each column is checked with isNull, so NULL reads back as null and not as 0.
        PageContent entity = new PageContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ebookId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // documentId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // textSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterItemRef
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // pageStartPara
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // anchorLocation
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pageStartOffset
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fontFace
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // lineSpace
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // blockSpace
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // screenMode
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // pageEdgeSpace
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // screenOrientationType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PageContent entity, int offset) {
        // Refreshes an existing object in place, overwriting all fourteen fields including the
        // key, so any changes not yet saved are lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEbookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocumentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTextSize(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setChapterItemRef(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPageStartPara(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAnchorLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPageStartOffset(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFontFace(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLineSpace(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBlockSpace(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setScreenMode(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPageEdgeSpace(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setScreenOrientationType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PageContent entity, long rowId) {
        // Stores the row id SQLite assigned, so the same object can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PageContent entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PageContent entity) {
        // Reads entity without a null check, so the argument must not be null; true means it
        // already has a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because PageContent has setters, which updateKeyAfterInsert and the in-place
        // readEntity use to change an existing object.
        return true;
    }

}
