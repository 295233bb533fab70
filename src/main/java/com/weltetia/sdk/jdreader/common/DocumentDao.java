/*
 * Maps Document objects to rows of the JDDocument table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and Properties lists the 26 columns with 0-based
 * ordinals equal to their position in the table. On writes, AbstractDao calls bindValues to copy
 * the entity's fields into a prepared statement at bind index ordinal + 1, then
 * updateKeyAfterInsert stores the new row id back on the entity. On reads, readEntity and readKey
 * take values from a cursor starting at a given offset. The column order in createTable, the
 * Properties ordinals, the bind indexes, the cursor offsets and the Document constructor parameter
 * order must stay in step: an edit to one needs the same edit to the others.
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
 * DAO for table "JDDocument".
*/
public class DocumentDao extends AbstractDao<Document, Long> {

    /**
     * Unquoted table name. The SQL in createTable and dropTable spells out the same name in
     * quotes, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "JDDocument";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and SQL column
         * name. The ordinal equals the column's 0-based position in createTable and its cursor
         * offset in readEntity. For example, BookType with ordinal 5 is read at offset + 5 and
         * bound at index 6. Only Id is flagged as the key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property BookPath = new Property(3, String.class, "bookPath", false, "BOOK_PATH");
        public final static Property BookSource = new Property(4, String.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property BookType = new Property(5, Integer.class, "bookType", false, "BOOK_TYPE");
        public final static Property CoverPath = new Property(6, String.class, "coverPath", false, "COVER_PATH");
        public final static Property Size = new Property(7, Long.class, "size", false, "SIZE");
        public final static Property Progress = new Property(8, Long.class, "progress", false, "PROGRESS");
        public final static Property StateLoad = new Property(9, Integer.class, "stateLoad", false, "STATE_LOAD");
        public final static Property BookState = new Property(10, Integer.class, "bookState", false, "BOOK_STATE");
        public final static Property AddAt = new Property(11, Long.class, "addAt", false, "ADD_AT");
        public final static Property AccessTime = new Property(12, Long.class, "accessTime", false, "ACCESS_TIME");
        public final static Property ModTime = new Property(13, Long.class, "modTime", false, "MOD_TIME");
        public final static Property ReadAt = new Property(14, Long.class, "readAt", false, "READ_AT");
        public final static Property FromCloudDisk = new Property(15, Integer.class, "fromCloudDisk", false, "FROM_CLOUD_DISK");
        public final static Property OpfMd5 = new Property(16, String.class, "opfMd5", false, "OPF_MD5");
        public final static Property ServerId = new Property(17, Long.class, "serverId", false, "SERVER_ID");
        public final static Property IsSyncCoverAuthor = new Property(18, Integer.class, "isSyncCoverAuthor", false, "IS_SYNC_COVER_AUTHOR");
        public final static Property Cid = new Property(19, String.class, "cid", false, "CID");
        public final static Property DownloadUrl = new Property(20, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property UserPin = new Property(21, String.class, "userPin", false, "USER_PIN");
        public final static Property FileState = new Property(22, Integer.class, "fileState", false, "FILE_STATE");
        public final static Property IsCheckUpload = new Property(23, Integer.class, "isCheckUpload", false, "IS_CHECK_UPLOAD");
        public final static Property IsUpload = new Property(24, Integer.class, "isUpload", false, "IS_UPLOAD");
        /**
         * Last of the 26 properties, with ordinal 25. Document.position has no entry here, which
         * is why it never reaches the table.
         */
        public final static Property IsSyncToServer = new Property(25, Integer.class, "isSyncToServer", false, "IS_SYNC_TO_SERVER");
    }


    public DocumentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands AbstractDao a DaoSession. No method in this class reads the session, so mapping
     * behaves the same with either constructor.
     */
    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling
        // it when the table already exists does nothing. When it is false, SQLite raises an error
        // in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes each column's position, which readEntity relies on. _id
        // declared as INTEGER PRIMARY KEY is an alias of SQLite's rowid, so inserting a row with
        // _id left NULL makes SQLite assign the next rowid, which then reaches
        // updateKeyAfterInsert. No column has NOT NULL or a default, so every other field may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JDDocument\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"AUTHOR\" TEXT," + // 2: author
                "\"BOOK_PATH\" TEXT," + // 3: bookPath
                "\"BOOK_SOURCE\" TEXT," + // 4: bookSource
                "\"BOOK_TYPE\" INTEGER," + // 5: bookType
                "\"COVER_PATH\" TEXT," + // 6: coverPath
                "\"SIZE\" INTEGER," + // 7: size
                "\"PROGRESS\" INTEGER," + // 8: progress
                "\"STATE_LOAD\" INTEGER," + // 9: stateLoad
                "\"BOOK_STATE\" INTEGER," + // 10: bookState
                "\"ADD_AT\" INTEGER," + // 11: addAt
                "\"ACCESS_TIME\" INTEGER," + // 12: accessTime
                "\"MOD_TIME\" INTEGER," + // 13: modTime
                "\"READ_AT\" INTEGER," + // 14: readAt
                "\"FROM_CLOUD_DISK\" INTEGER," + // 15: fromCloudDisk
                "\"OPF_MD5\" TEXT," + // 16: opfMd5
                "\"SERVER_ID\" INTEGER," + // 17: serverId
                "\"IS_SYNC_COVER_AUTHOR\" INTEGER," + // 18: isSyncCoverAuthor
                "\"CID\" TEXT," + // 19: cid
                "\"DOWNLOAD_URL\" TEXT," + // 20: downloadUrl
                "\"USER_PIN\" TEXT," + // 21: userPin
                "\"FILE_STATE\" INTEGER," + // 22: fileState
                "\"IS_CHECK_UPLOAD\" INTEGER," + // 23: isCheckUpload
                "\"IS_UPLOAD\" INTEGER," + // 24: isUpload
                "\"IS_SYNC_TO_SERVER\" INTEGER);"); // 25: isSyncToServer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Like createTable, ifExists true turns dropping an absent table into a no-op instead of
        // an error. The table's rows are lost with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDDocument\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Document entity) {
        // SQLite keeps parameter values between executions of a reused statement, and clearing
        // resets every parameter to NULL first. As a result, a field that is null here is stored
        // as NULL rather than inheriting the previous entity's value. Each null check below relies
        // on this: it skips binding and leaves the NULL in place.
        stmt.clearBindings();
 
        // Bind index 1 is _id. A null id is left unbound, so on insert SQLite generates the row
        // id. A non-null id is inserted as given, so a plain INSERT with an id already in the
        // table violates the primary key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(4, bookPath);
        }
 
        String bookSource = entity.getBookSource();
        if (bookSource != null) {
            stmt.bindString(5, bookSource);
        }
 
        // Integer fields are widened to long because the statement API binds integers only through
        // bindLong. readEntity reads these columns back with getInt.
        Integer bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindLong(6, bookType);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(7, coverPath);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(8, size);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(9, progress);
        }
 
        Integer stateLoad = entity.getStateLoad();
        if (stateLoad != null) {
            stmt.bindLong(10, stateLoad);
        }
 
        Integer bookState = entity.getBookState();
        if (bookState != null) {
            stmt.bindLong(11, bookState);
        }
 
        Long addAt = entity.getAddAt();
        if (addAt != null) {
            stmt.bindLong(12, addAt);
        }
 
        Long accessTime = entity.getAccessTime();
        if (accessTime != null) {
            stmt.bindLong(13, accessTime);
        }
 
        Long modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindLong(14, modTime);
        }
 
        Long readAt = entity.getReadAt();
        if (readAt != null) {
            stmt.bindLong(15, readAt);
        }
 
        Integer fromCloudDisk = entity.getFromCloudDisk();
        if (fromCloudDisk != null) {
            stmt.bindLong(16, fromCloudDisk);
        }
 
        String opfMd5 = entity.getOpfMd5();
        if (opfMd5 != null) {
            stmt.bindString(17, opfMd5);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(18, serverId);
        }
 
        Integer isSyncCoverAuthor = entity.getIsSyncCoverAuthor();
        if (isSyncCoverAuthor != null) {
            stmt.bindLong(19, isSyncCoverAuthor);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(20, cid);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(21, downloadUrl);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(22, userPin);
        }
 
        Integer fileState = entity.getFileState();
        if (fileState != null) {
            stmt.bindLong(23, fileState);
        }
 
        Integer isCheckUpload = entity.getIsCheckUpload();
        if (isCheckUpload != null) {
            stmt.bindLong(24, isCheckUpload);
        }
 
        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(25, isUpload);
        }
 
        // Index 26 is the last placeholder, matching the 26 columns of createTable.
        Integer isSyncToServer = entity.getIsSyncToServer();
        if (isSyncToServer != null) {
            stmt.bindLong(26, isSyncToServer);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Document entity) {
        // Performs the same binding as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement. AbstractDao calls this one when the underlying statement is a standard
        // SQLiteStatement, so the two overloads must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(4, bookPath);
        }
 
        String bookSource = entity.getBookSource();
        if (bookSource != null) {
            stmt.bindString(5, bookSource);
        }
 
        Integer bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindLong(6, bookType);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(7, coverPath);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(8, size);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(9, progress);
        }
 
        Integer stateLoad = entity.getStateLoad();
        if (stateLoad != null) {
            stmt.bindLong(10, stateLoad);
        }
 
        Integer bookState = entity.getBookState();
        if (bookState != null) {
            stmt.bindLong(11, bookState);
        }
 
        Long addAt = entity.getAddAt();
        if (addAt != null) {
            stmt.bindLong(12, addAt);
        }
 
        Long accessTime = entity.getAccessTime();
        if (accessTime != null) {
            stmt.bindLong(13, accessTime);
        }
 
        Long modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindLong(14, modTime);
        }
 
        Long readAt = entity.getReadAt();
        if (readAt != null) {
            stmt.bindLong(15, readAt);
        }
 
        Integer fromCloudDisk = entity.getFromCloudDisk();
        if (fromCloudDisk != null) {
            stmt.bindLong(16, fromCloudDisk);
        }
 
        String opfMd5 = entity.getOpfMd5();
        if (opfMd5 != null) {
            stmt.bindString(17, opfMd5);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(18, serverId);
        }
 
        Integer isSyncCoverAuthor = entity.getIsSyncCoverAuthor();
        if (isSyncCoverAuthor != null) {
            stmt.bindLong(19, isSyncCoverAuthor);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(20, cid);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(21, downloadUrl);
        }
 
        String userPin = entity.getUserPin();
        if (userPin != null) {
            stmt.bindString(22, userPin);
        }
 
        Integer fileState = entity.getFileState();
        if (fileState != null) {
            stmt.bindLong(23, fileState);
        }
 
        Integer isCheckUpload = entity.getIsCheckUpload();
        if (isCheckUpload != null) {
            stmt.bindLong(24, isCheckUpload);
        }
 
        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(25, isUpload);
        }
 
        Integer isSyncToServer = entity.getIsSyncToServer();
        if (isSyncToServer != null) {
            stmt.bindLong(26, isSyncToServer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset itself. offset is
        // nonzero when this entity's columns follow other columns in the same cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // Reads each column at offset + n, where n is the Property ordinal. isNull is checked
        // first because getLong and getInt return primitives and cannot report NULL; without the
        // check, a NULL size would become 0 instead of null. Values are passed positionally into
        // the 26-argument Document constructor, so the value at offset + 5 must land in the
        // bookType parameter.
        Document entity = new Document( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookSource
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bookType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverPath
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // size
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // progress
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // stateLoad
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // bookState
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // addAt
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // accessTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // modTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // readAt
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // fromCloudDisk
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // opfMd5
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // serverId
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // isSyncCoverAuthor
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cid
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // downloadUrl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // userPin
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // fileState
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // isCheckUpload
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // isUpload
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25) // isSyncToServer
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        // Refills an existing Document instead of creating one. Every persisted field is
        // overwritten, so a NULL column clears a value previously set on the object. position is
        // not touched and keeps its in-memory value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCoverPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setProgress(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStateLoad(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBookState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAddAt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAccessTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setModTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setReadAt(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setFromCloudDisk(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setOpfMd5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setServerId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setIsSyncCoverAuthor(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDownloadUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUserPin(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFileState(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setIsCheckUpload(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setIsUpload(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setIsSyncToServer(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Document entity, long rowId) {
        // rowId is the value SQLite assigned or accepted for _id, since _id is the rowid alias.
        // Storing it on the entity lets later update and delete calls find the row, and it is
        // returned to AbstractDao as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Document entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Document entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. False means the
        // object has no id yet: it has not been inserted, or its id was never set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Document objects can be changed in place. This
        // matches the setters used by updateKeyAfterInsert and by the refilling readEntity.
        return true;
    }

}
