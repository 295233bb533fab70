/*
 * Maps ReadingData objects to the READING_DATA table through greenDAO's AbstractDao, keyed by the
 * Long id stored in column _id. The schema in createTable, the ordinals in Properties, the bind
 * indices in both bindValues overloads and the cursor offsets in both readEntity methods all
 * follow one column order. In that order column n has ordinal n, cursor offset offset + n and bind
 * index n + 1, and changing any one of these without the others shifts values into the wrong
 * columns. AbstractDao calls bindValues to fill insert and update statements, the readEntity
 * methods to turn cursor rows into objects, and updateKeyAfterInsert to write the new row id back.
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
 * DAO for table "READING_DATA".
*/
public class ReadingDataDao extends AbstractDao<ReadingData, Long> {

    public static final String TABLENAME = "READING_DATA";

    /**
     * Properties of entity ReadingData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name, and only Id is flagged as key. For example Percent, ordinal 14, is read at cursor
         * offset + 14 with getDouble and bound at index 15 with bindDouble.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserPin = new Property(1, String.class, "userPin", false, "USER_PIN");
        public final static Property EbookId = new Property(2, Long.class, "ebookId", false, "EBOOK_ID");
        public final static Property DocumentId = new Property(3, Long.class, "documentId", false, "DOCUMENT_ID");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property StartChapter = new Property(5, String.class, "startChapter", false, "START_CHAPTER");
        /**
         * The four Integer properties are stored in INTEGER columns: bindValues widens them with
         * bindLong and readEntity reads them back with getInt.
         */
        public final static Property StartParaIdx = new Property(6, Integer.class, "startParaIdx", false, "START_PARA_IDX");
        public final static Property StartPdfPage = new Property(7, Integer.class, "startPdfPage", false, "START_PDF_PAGE");
        public final static Property EndTime = new Property(8, Long.class, "endTime", false, "END_TIME");
        public final static Property EndChapter = new Property(9, String.class, "endChapter", false, "END_CHAPTER");
        public final static Property EndParaIdx = new Property(10, Integer.class, "endParaIdx", false, "END_PARA_IDX");
        public final static Property EndPdfPage = new Property(11, Integer.class, "endPdfPage", false, "END_PDF_PAGE");
        public final static Property Length = new Property(12, Long.class, "length", false, "LENGTH");
        public final static Property ServerId = new Property(13, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Percent = new Property(14, Double.class, "percent", false, "PERCENT");
        public final static Property CompanyId = new Property(15, String.class, "companyId", false, "COMPANY_ID");
        public final static Property DeptId = new Property(16, String.class, "deptId", false, "DEPT_ID");
    }


    /**
     * The constructors only pass configuration to AbstractDao; the variant with a DaoSession also
     * hands that session to the base class.
     */
    public ReadingDataDao(DaoConfig config) {
        super(config);
    }
    
    public ReadingDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // a database that already has the table does nothing instead of failing. No column is NOT
        // NULL, so every field may be stored as NULL. _id declared as INTEGER PRIMARY KEY is
        // SQLite's row id alias, so a row inserted with a NULL id gets a fresh id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READING_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_PIN\" TEXT," + // 1: userPin
                "\"EBOOK_ID\" INTEGER," + // 2: ebookId
                "\"DOCUMENT_ID\" INTEGER," + // 3: documentId
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"START_CHAPTER\" TEXT," + // 5: startChapter
                "\"START_PARA_IDX\" INTEGER," + // 6: startParaIdx
                "\"START_PDF_PAGE\" INTEGER," + // 7: startPdfPage
                "\"END_TIME\" INTEGER," + // 8: endTime
                "\"END_CHAPTER\" TEXT," + // 9: endChapter
                "\"END_PARA_IDX\" INTEGER," + // 10: endParaIdx
                "\"END_PDF_PAGE\" INTEGER," + // 11: endPdfPage
                "\"LENGTH\" INTEGER," + // 12: length
                "\"SERVER_ID\" INTEGER," + // 13: serverId
                "\"PERCENT\" REAL," + // 14: percent
                "\"COMPANY_ID\" TEXT," + // 15: companyId
                "\"DEPT_ID\" TEXT);"); // 16: deptId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is not an error; the drop discards every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READING_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadingData entity) {
        // Compiled statements can be reused for many entities, so clearing first makes every field
        // skipped below for being null bind as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, which lets SQLite choose the row id on insert;
        // updateKeyAfterInsert then copies that id into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Strings bind with bindString, so an empty string is stored as an empty TEXT value rather
        // than as NULL; only a null field becomes NULL.
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(2, userPin);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(4, documentId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        String startChapter = entity.getStartChapter();
        if (startChapter != null) {
            stmt.bindString(6, startChapter);
        }
 
        Integer startParaIdx = entity.getStartParaIdx();
        if (startParaIdx != null) {
            stmt.bindLong(7, startParaIdx);
        }
 
        Integer startPdfPage = entity.getStartPdfPage();
        if (startPdfPage != null) {
            stmt.bindLong(8, startPdfPage);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(9, endTime);
        }
 
        String endChapter = entity.getEndChapter();
        if (endChapter != null) {
            stmt.bindString(10, endChapter);
        }
 
        Integer endParaIdx = entity.getEndParaIdx();
        if (endParaIdx != null) {
            stmt.bindLong(11, endParaIdx);
        }
 
        Integer endPdfPage = entity.getEndPdfPage();
        if (endPdfPage != null) {
            stmt.bindLong(12, endPdfPage);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(13, length);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(14, serverId);
        }
 
        // percent is the only floating-point field, stored in a REAL column through bindDouble.
        Double percent = entity.getPercent();
        if (percent != null) {
            stmt.bindDouble(15, percent);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(16, companyId);
        }
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(17, deptId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, used when greenDAO works on a plain Android
     * SQLiteStatement; a column that is added or moved must be changed identically in both bodies.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadingData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(2, userPin);
        }
 
        Long ebookId = entity.getEbookId();
        if (ebookId != null) {
            stmt.bindLong(3, ebookId);
        }
 
        Long documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(4, documentId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        String startChapter = entity.getStartChapter();
        if (startChapter != null) {
            stmt.bindString(6, startChapter);
        }
 
        Integer startParaIdx = entity.getStartParaIdx();
        if (startParaIdx != null) {
            stmt.bindLong(7, startParaIdx);
        }
 
        Integer startPdfPage = entity.getStartPdfPage();
        if (startPdfPage != null) {
            stmt.bindLong(8, startPdfPage);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(9, endTime);
        }
 
        String endChapter = entity.getEndChapter();
        if (endChapter != null) {
            stmt.bindString(10, endChapter);
        }
 
        Integer endParaIdx = entity.getEndParaIdx();
        if (endParaIdx != null) {
            stmt.bindLong(11, endParaIdx);
        }
 
        Integer endPdfPage = entity.getEndPdfPage();
        if (endPdfPage != null) {
            stmt.bindLong(12, endPdfPage);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(13, length);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(14, serverId);
        }
 
        Double percent = entity.getPercent();
        if (percent != null) {
            stmt.bindDouble(15, percent);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(16, companyId);
        }
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(17, deptId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null for a NULL _id, so the
        // caller can tell an absent key from id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReadingData readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the full constructor, reading each column at offset plus its
        // ordinal and mapping SQL NULL to null. A non-zero offset serves rows where this table's
        // columns do not start at 0: with offset 5, percent comes from column 19 and deptId from
        // column 21.
        ReadingData entity = new ReadingData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPin
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ebookId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // documentId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startChapter
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // startParaIdx
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // startPdfPage
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // endTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endChapter
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // endParaIdx
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // endPdfPage
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // length
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // serverId
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // percent
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // companyId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // deptId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadingData entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting a field to null
        // wherever its column is NULL, so no earlier value survives the reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEbookId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDocumentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStartChapter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartParaIdx(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStartPdfPage(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEndChapter(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndParaIdx(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setEndPdfPage(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLength(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setServerId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setPercent(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setCompanyId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDeptId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReadingData entity, long rowId) {
        // Writes the row id SQLite returned into the entity so later updates and deletes address
        // that row. For example, an entity inserted with a null id that receives row id 42 now
        // reports getId() 42 and hasKey true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadingData entity) {
        // Accepts a null entity and returns null for it, and also returns null for an entity whose
        // id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadingData entity) {
        // Unlike getKey this requires a non-null entity; a key of 0 still counts as present, since
        // only null is treated as missing.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks these entities as updatable, so AbstractDao's update methods accept
        // them.
        return true;
    }

}
