/*
 * Sets up the greenDAO schema for this package. The constructor registers a config for each DAO
 * class, and newSession passes those configs to DaoSession. OpenHelper creates the tables when the
 * database file is first opened. DevOpenHelper also wipes and rebuilds them whenever the stored
 * schema version is older than SCHEMA_VERSION. createAllTables, dropAllTables, the constructor and
 * DaoSession all name the same DAO classes, so an entity added to one list must be added to all of
 * them.
 */
package com.weltetia.sdk.jdreader.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 48): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper, which compares it with the version stored in the database file.
     * If the stored version is lower, say 47 against 48, onUpgrade runs, and under DevOpenHelper
     * that drops every table, so raising this number discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 48;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left alone. With false, as
        // onCreate passes, an existing table makes the call fail.
        SplashDao.createTable(db, ifNotExists);
        EbookDao.createTable(db, ifNotExists);
        DocumentDao.createTable(db, ifNotExists);
        DocBindDao.createTable(db, ifNotExists);
        ProgressDao.createTable(db, ifNotExists);
        SendBookReceiveInfoDao.createTable(db, ifNotExists);
        BookMarkDao.createTable(db, ifNotExists);
        BookMarkSyncDao.createTable(db, ifNotExists);
        ReadingDataDao.createTable(db, ifNotExists);
        OnlineCardDao.createTable(db, ifNotExists);
        PluginsConfigDao.createTable(db, ifNotExists);
        BookShelfDao.createTable(db, ifNotExists);
        EbookNoteDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        MentionBookDao.createTable(db, ifNotExists);
        MentionUserDao.createTable(db, ifNotExists);
        EbookNoteRelateUserDao.createTable(db, ifNotExists);
        PageContentDao.createTable(db, ifNotExists);
        BookPageDao.createTable(db, ifNotExists);
        OfflineRecordDao.createTable(db, ifNotExists);
        JDExceptionLogDao.createTable(db, ifNotExists);
        JDPushMessageDao.createTable(db, ifNotExists);
        EBookErrorLogDao.createTable(db, ifNotExists);
        ReadingTimeDataDao.createTable(db, ifNotExists);
        TobMessageIndexDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true the drop still succeeds for a table that an older schema never
        // created, which DevOpenHelper depends on during an upgrade.
        SplashDao.dropTable(db, ifExists);
        EbookDao.dropTable(db, ifExists);
        DocumentDao.dropTable(db, ifExists);
        DocBindDao.dropTable(db, ifExists);
        ProgressDao.dropTable(db, ifExists);
        SendBookReceiveInfoDao.dropTable(db, ifExists);
        BookMarkDao.dropTable(db, ifExists);
        BookMarkSyncDao.dropTable(db, ifExists);
        ReadingDataDao.dropTable(db, ifExists);
        OnlineCardDao.dropTable(db, ifExists);
        PluginsConfigDao.dropTable(db, ifExists);
        BookShelfDao.dropTable(db, ifExists);
        EbookNoteDao.dropTable(db, ifExists);
        FolderDao.dropTable(db, ifExists);
        MentionBookDao.dropTable(db, ifExists);
        MentionUserDao.dropTable(db, ifExists);
        EbookNoteRelateUserDao.dropTable(db, ifExists);
        PageContentDao.dropTable(db, ifExists);
        BookPageDao.dropTable(db, ifExists);
        OfflineRecordDao.dropTable(db, ifExists);
        JDExceptionLogDao.dropTable(db, ifExists);
        JDPushMessageDao.dropTable(db, ifExists);
        EBookErrorLogDao.dropTable(db, ifExists);
        ReadingTimeDataDao.dropTable(db, ifExists);
        TobMessageIndexDao.dropTable(db, ifExists);
    }
    
    /**
     * Opens a writable database through DevOpenHelper, so tables are created on first use and
     * dropped on any upgrade. Returns a session with the default Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's Database adapter before delegating.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The superclass keeps db and the version. Each registerDaoClass call adds a DaoConfig for
        // that DAO to daoConfigMap, the map DaoSession later reads by DAO class.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SplashDao.class);
        registerDaoClass(EbookDao.class);
        registerDaoClass(DocumentDao.class);
        registerDaoClass(DocBindDao.class);
        registerDaoClass(ProgressDao.class);
        registerDaoClass(SendBookReceiveInfoDao.class);
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(BookMarkSyncDao.class);
        registerDaoClass(ReadingDataDao.class);
        registerDaoClass(OnlineCardDao.class);
        registerDaoClass(PluginsConfigDao.class);
        registerDaoClass(BookShelfDao.class);
        registerDaoClass(EbookNoteDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(MentionBookDao.class);
        registerDaoClass(MentionUserDao.class);
        registerDaoClass(EbookNoteRelateUserDao.class);
        registerDaoClass(PageContentDao.class);
        registerDaoClass(BookPageDao.class);
        registerDaoClass(OfflineRecordDao.class);
        registerDaoClass(JDExceptionLogDao.class);
        registerDaoClass(JDPushMessageDao.class);
        registerDaoClass(EBookErrorLogDao.class);
        registerDaoClass(ReadingTimeDataDao.class);
        registerDaoClass(TobMessageIndexDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick another scope, for example IdentityScopeType.None to load without
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only for a database file that has no schema
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Runs for any older version, whatever the gap, e.g. 30 to 48 as well as 47 to 48. No
            // data is migrated; every table and its rows are lost.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Recreates the tables straight after the drop, so the database is usable again before
            // the helper hands it out.
            onCreate(db);
        }
    }

}
