/*
 * Maps Ebook objects to and from the SQLite table JDEbook through greenDAO's AbstractDao, using a
 * Long key held in the _id column. The column layout is repeated in several places that must
 * agree: the ordinals in Properties, the column list in createTable, the 1-based parameter indexes
 * in both bindValues methods, and the cursor offsets in readKey and both readEntity methods.
 * Writing flows from the entity's getters through bindValues into a statement. Reading flows from
 * a cursor through readEntity into the Ebook constructor or setters. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity, which getKey and hasKey then
 * see.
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
 * DAO for table "JDEbook".
*/
public class EbookDao extends AbstractDao<Ebook, Long> {

    /**
     * The same name is also written literally into the SQL of createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "JDEbook";

    /**
     * Properties of entity Ebook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, equal to the cursor offset used in readEntity
         * and one less than the bind index; true marks Id as the primary key, and _id is its
         * column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, Long.class, "bookId", false, "BOOK_ID");
        public final static Property OrderCode = new Property(2, Long.class, "orderCode", false, "ORDER_CODE");
        public final static Property Size = new Property(3, Long.class, "size", false, "SIZE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Author = new Property(5, String.class, "author", false, "AUTHOR");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property BookName = new Property(7, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public final static Property Cert = new Property(9, String.class, "cert", false, "CERT");
        public final static Property Random = new Property(10, String.class, "random", false, "RANDOM");
        public final static Property TypeId = new Property(11, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property Progress = new Property(12, Long.class, "progress", false, "PROGRESS");
        public final static Property BookState = new Property(13, Integer.class, "bookState", false, "BOOK_STATE");
        public final static Property StateLoad = new Property(14, Integer.class, "stateLoad", false, "STATE_LOAD");
        public final static Property ModTime = new Property(15, Long.class, "modTime", false, "MOD_TIME");
        public final static Property AddTime = new Property(16, Long.class, "addTime", false, "ADD_TIME");
        public final static Property BookPath = new Property(17, String.class, "bookPath", false, "BOOK_PATH");
        public final static Property BigImageUrl = new Property(18, String.class, "bigImageUrl", false, "BIG_IMAGE_URL");
        public final static Property SmallImageUrl = new Property(19, String.class, "smallImageUrl", false, "SMALL_IMAGE_URL");
        public final static Property Dir = new Property(20, String.class, "dir", false, "DIR");
        public final static Property OperatingState = new Property(21, String.class, "operatingState", false, "OPERATING_STATE");
        public final static Property Format = new Property(22, Integer.class, "format", false, "FORMAT");
        public final static Property FormatName = new Property(23, String.class, "formatName", false, "FORMAT_NAME");
        /**
         * Card_num and Borrow_end_time keep the underscored Java names of their Ebook fields,
         * while their column names follow the upper-case pattern of the others.
         */
        public final static Property Card_num = new Property(24, String.class, "card_num", false, "CARD_NUM");
        public final static Property Borrow_end_time = new Property(25, String.class, "borrow_end_time", false, "BORROW_END_TIME");
        public final static Property FileState = new Property(26, Integer.class, "fileState", false, "FILE_STATE");
        public final static Property Cid = new Property(27, String.class, "cid", false, "CID");
        public final static Property Uuid = new Property(28, String.class, "uuid", false, "UUID");
    }


    /**
     * Builds the DAO from the table configuration alone, without a DaoSession.
     */
    public EbookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the DaoSession to AbstractDao, unlike the one-argument constructor.
     */
    public EbookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite rejects the statement when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the table's SQLite row id, so an insert
        // that leaves it NULL gets a new id from SQLite. No other column has a constraint, index
        // or default, so every other column may be NULL, and duplicate book ids or order codes are
        // accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"JDEbook\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_ID\" INTEGER," + // 1: bookId
                "\"ORDER_CODE\" INTEGER," + // 2: orderCode
                "\"SIZE\" INTEGER," + // 3: size
                "\"URL\" TEXT," + // 4: url
                "\"AUTHOR\" TEXT," + // 5: author
                "\"USER_NAME\" TEXT," + // 6: userName
                "\"BOOK_NAME\" TEXT," + // 7: bookName
                "\"SOURCE\" TEXT," + // 8: source
                "\"CERT\" TEXT," + // 9: cert
                "\"RANDOM\" TEXT," + // 10: random
                "\"TYPE_ID\" INTEGER," + // 11: typeId
                "\"PROGRESS\" INTEGER," + // 12: progress
                "\"BOOK_STATE\" INTEGER," + // 13: bookState
                "\"STATE_LOAD\" INTEGER," + // 14: stateLoad
                "\"MOD_TIME\" INTEGER," + // 15: modTime
                "\"ADD_TIME\" INTEGER," + // 16: addTime
                "\"BOOK_PATH\" TEXT," + // 17: bookPath
                "\"BIG_IMAGE_URL\" TEXT," + // 18: bigImageUrl
                "\"SMALL_IMAGE_URL\" TEXT," + // 19: smallImageUrl
                "\"DIR\" TEXT," + // 20: dir
                "\"OPERATING_STATE\" TEXT," + // 21: operatingState
                "\"FORMAT\" INTEGER," + // 22: format
                "\"FORMAT_NAME\" TEXT," + // 23: formatName
                "\"CARD_NUM\" TEXT," + // 24: card_num
                "\"BORROW_END_TIME\" TEXT," + // 25: borrow_end_time
                "\"FILE_STATE\" INTEGER," + // 26: fileState
                "\"CID\" TEXT," + // 27: cid
                "\"UUID\" TEXT);"); // 28: uuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table together with all its rows; with ifExists false, SQLite fails when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDEbook\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ebook entity) {
        // A statement may be reused for many entities; without clearing, a field that is null now
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // Parameter 1 stays NULL when id is null, so an insert then lets SQLite choose the key, as
        // createTable's INTEGER PRIMARY KEY allows.
        Long id = entity.getId();
        if (id != null) {
            // bindLong takes a primitive long, so the Long is unboxed only after the null check;
            // unboxing a null Long would throw a NullPointerException.
            stmt.bindLong(1, id);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(2, bookId);
        }
 
        Long orderCode = entity.getOrderCode();
        if (orderCode != null) {
            stmt.bindLong(3, orderCode);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // Strings go through bindString as text; an empty string is bound as it is and stays
            // distinct from NULL.
            stmt.bindString(5, url);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        String cert = entity.getCert();
        if (cert != null) {
            stmt.bindString(10, cert);
        }
 
        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(11, random);
        }
 
        // Integer fields are widened to long for bindLong, so SQLite stores them as INTEGER just
        // like the Long fields.
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(12, typeId);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(13, progress);
        }
 
        Integer bookState = entity.getBookState();
        if (bookState != null) {
            stmt.bindLong(14, bookState);
        }
 
        Integer stateLoad = entity.getStateLoad();
        if (stateLoad != null) {
            stmt.bindLong(15, stateLoad);
        }
 
        Long modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindLong(16, modTime);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(17, addTime);
        }
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(18, bookPath);
        }
 
        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(19, bigImageUrl);
        }
 
        String smallImageUrl = entity.getSmallImageUrl();
        if (smallImageUrl != null) {
            stmt.bindString(20, smallImageUrl);
        }
 
        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(21, dir);
        }
 
        String operatingState = entity.getOperatingState();
        if (operatingState != null) {
            stmt.bindString(22, operatingState);
        }
 
        Integer format = entity.getFormat();
        if (format != null) {
            stmt.bindLong(23, format);
        }
 
        String formatName = entity.getFormatName();
        if (formatName != null) {
            stmt.bindString(24, formatName);
        }
 
        String card_num = entity.getCard_num();
        if (card_num != null) {
            stmt.bindString(25, card_num);
        }
 
        String borrow_end_time = entity.getBorrow_end_time();
        if (borrow_end_time != null) {
            stmt.bindString(26, borrow_end_time);
        }
 
        Integer fileState = entity.getFileState();
        if (fileState != null) {
            stmt.bindLong(27, fileState);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(28, cid);
        }
 
        // Index 29 is the last parameter: uuid has ordinal 28 in Properties, and every bind index
        // is the ordinal plus one.
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(29, uuid);
        }
    }

    /**
     * Performs the same bindings as the DatabaseStatement variant, but on Android's own
     * SQLiteStatement. A column added or moved must be changed in both methods, or the two write
     * paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Ebook entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(2, bookId);
        }
 
        Long orderCode = entity.getOrderCode();
        if (orderCode != null) {
            stmt.bindLong(3, orderCode);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        String cert = entity.getCert();
        if (cert != null) {
            stmt.bindString(10, cert);
        }
 
        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(11, random);
        }
 
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(12, typeId);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(13, progress);
        }
 
        Integer bookState = entity.getBookState();
        if (bookState != null) {
            stmt.bindLong(14, bookState);
        }
 
        Integer stateLoad = entity.getStateLoad();
        if (stateLoad != null) {
            stmt.bindLong(15, stateLoad);
        }
 
        Long modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindLong(16, modTime);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(17, addTime);
        }
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(18, bookPath);
        }
 
        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(19, bigImageUrl);
        }
 
        String smallImageUrl = entity.getSmallImageUrl();
        if (smallImageUrl != null) {
            stmt.bindString(20, smallImageUrl);
        }
 
        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(21, dir);
        }
 
        String operatingState = entity.getOperatingState();
        if (operatingState != null) {
            stmt.bindString(22, operatingState);
        }
 
        Integer format = entity.getFormat();
        if (format != null) {
            stmt.bindLong(23, format);
        }
 
        String formatName = entity.getFormatName();
        if (formatName != null) {
            stmt.bindString(24, formatName);
        }
 
        String card_num = entity.getCard_num();
        if (card_num != null) {
            stmt.bindString(25, card_num);
        }
 
        String borrow_end_time = entity.getBorrow_end_time();
        if (borrow_end_time != null) {
            stmt.bindString(26, borrow_end_time);
        }
 
        Integer fileState = entity.getFileState();
        if (fileState != null) {
            stmt.bindLong(27, fileState);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(28, cid);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(29, uuid);
        }
    }

    /**
     * Reads only the key column. offset is the index of this entity's first column in the cursor,
     * so with offset 0 the key is column 0; a NULL there comes back as null rather than as a
     * number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity through Ebook's 29-argument constructor, whose parameter order must
     * match these offsets; for example, offset + 24 feeds card_num. Each isNull check keeps a NULL
     * column as null instead of whatever getLong, getInt or getString would return for it.
     */
    @Override
    public Ebook readEntity(Cursor cursor, int offset) {
        Ebook entity = new Ebook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // orderCode
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cert
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // random
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // typeId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // progress
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // bookState
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // stateLoad
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // modTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // addTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bookPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // bigImageUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // smallImageUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // dir
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // operatingState
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // format
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // formatName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // card_num
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // borrow_end_time
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // fileState
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // cid
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // uuid
        );
        // A fresh instance is returned on every call; the three-argument readEntity is the variant
        // that refills an instance the caller already holds.
        return entity;
    }
     
    /**
     * Refills an existing Ebook from the same offsets. Every field is set, so a NULL column clears
     * a value the instance held before instead of leaving it in place.
     */
    @Override
    public void readEntity(Cursor cursor, Ebook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderCode(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCert(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRandom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTypeId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setProgress(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setBookState(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStateLoad(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setModTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setAddTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setBookPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBigImageUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSmallImageUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDir(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOperatingState(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFormat(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setFormatName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCard_num(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setBorrow_end_time(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFileState(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setCid(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUuid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /**
     * rowId is the SQLite row id of the new row, which equals _id because that column is the
     * INTEGER PRIMARY KEY. For example, inserting an Ebook with a null id that SQLite stores as
     * row 7 leaves the entity with id 7 and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(Ebook entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key here rather than an exception.
     */
    @Override
    public Long getKey(Ebook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads the entity without a null check, so callers must pass a non-null
     * Ebook. It reports false for a null id, as on a freshly constructed instance before
     * updateKeyAfterInsert runs.
     */
    @Override
    public boolean hasKey(Ebook entity) {
        return entity.getId() != null;
    }

    /**
     * Declares Ebook instances changeable in place, which the three-argument readEntity and
     * updateKeyAfterInsert both do through Ebook's setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
