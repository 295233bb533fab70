/*
 * Migrates the app's SQLite database from older schema versions for greenDAO, using stepwise
 * changes in place of the drop-all-tables upgrade that DaoMaster.DevOpenHelper performs. onUpgrade
 * picks the steps from oldVersion: below 32 it only creates tables that are absent, otherwise it
 * runs each later step whose threshold lies above oldVersion, in ascending order. Several steps
 * add a column only after checkColumnExist reports it absent, and others create or recreate tables
 * through the generated DAOs. The version 38 step creates the new tables, copies rows from the
 * older lowercase tables into them, and drops six legacy tables.
 */
package com.weltetia.sdk.jdreader.common.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.sdk.jdreader.common.BookMarkDao;
import com.weltetia.sdk.jdreader.common.BookMarkSyncDao;
import com.weltetia.sdk.jdreader.common.BookPageDao;
import com.weltetia.sdk.jdreader.common.BookShelfDao;
import com.weltetia.sdk.jdreader.common.DaoMaster;
import com.weltetia.sdk.jdreader.common.DocBindDao;
import com.weltetia.sdk.jdreader.common.DocumentDao;
import com.weltetia.sdk.jdreader.common.EBookErrorLogDao;
import com.weltetia.sdk.jdreader.common.EbookDao;
import com.weltetia.sdk.jdreader.common.EbookNoteDao;
import com.weltetia.sdk.jdreader.common.EbookNoteRelateUserDao;
import com.weltetia.sdk.jdreader.common.FolderDao;
import com.weltetia.sdk.jdreader.common.JDExceptionLogDao;
import com.weltetia.sdk.jdreader.common.JDPushMessageDao;
import com.weltetia.sdk.jdreader.common.MentionBookDao;
import com.weltetia.sdk.jdreader.common.MentionUserDao;
import com.weltetia.sdk.jdreader.common.OfflineRecordDao;
import com.weltetia.sdk.jdreader.common.OnlineCardDao;
import com.weltetia.sdk.jdreader.common.PageContentDao;
import com.weltetia.sdk.jdreader.common.PluginsConfigDao;
import com.weltetia.sdk.jdreader.common.ProgressDao;
import com.weltetia.sdk.jdreader.common.ReadingDataDao;
import com.weltetia.sdk.jdreader.common.ReadingTimeDataDao;
import com.weltetia.sdk.jdreader.common.SendBookReceiveInfoDao;
import com.weltetia.sdk.jdreader.common.SplashDao;
import com.weltetia.sdk.jdreader.common.TobMessageIndexDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the database through the inherited greenDAO helper and overrides only onUpgrade, so
 * creating a fresh database is left to the superclass.
 */
public class MyOpenHelper extends DaoMaster.DevOpenHelper {
    /**
     * Passes the name and cursor factory straight to DevOpenHelper; the schema version itself is
     * not set here.
     */
    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * newVersion is only logged. For example, oldVersion 36 runs the 37 splash column, then 38,
     * 42, the PERCENT check, 45, 46, 47 and 48, while oldVersion 44 runs the PERCENT check if
     * needed, then 45, 46, 47 and 48. Versions 39 to 41, 43 and 44 have no step of their own.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

        // A database older than 32 gets no data copy and none of the later steps. createTable with
        // ifNotExists true adds only the missing tables and leaves existing ones as they are.
        if (oldVersion < 32) {
            createNewVersionTable(db);
        } else {
            if (oldVersion < 33) {
                onUpgradeTo33(db);
            }

            if (oldVersion < 34) {
                onUpgradeTo34(db);
            }

            if (oldVersion < 35) {
                onUpgradeTo35(db);
            }

            if (oldVersion < 36) {
                onUpgradeTo36(db);
            }
            if (oldVersion < 37) {
                // An SQLException here, such as the one SQLite raises when splash_type already
                // exists or splash is missing, is only printed, so the later steps still run.
                try {
                    //添加广告跳转格式类型
                    db.execSQL("ALTER TABLE splash ADD COLUMN splash_type INTEGER " + "default " + 0);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 38) {
                onUpgradeTo38(db);
            }

            if (oldVersion < 42) {
                onUpgradeTo42(db);
            }

            // This step depends on the column as well as the version. It runs for any oldVersion
            // up to 44 whose READING_DATA has no PERCENT column, and it runs after the version 42
            // step in the chain.
            if (oldVersion <= 44  && !checkColumnExist(db, "READING_DATA", "PERCENT")) {
                onUpgradeTo41(db);
            }
            if (oldVersion < 45) {
                onUpgradeTo45(db);
            }
            if (oldVersion < 46) {
                onUpgradeTo46(db);
            }
            if (oldVersion < 47) {
                onUpgradeTo47(db);
            }
            if (oldVersion < 48) {
                onUpgradeTo48(db);
            }

        }

    }


    /**
     * The two integer columns default to 0, so existing rows read 0, and target_user_pin is NULL
     * for them. One try covers all three additions, so an SQLException stops the rest of this
     * method, but it is swallowed. The version 38 copy into EBOOK_NOTE_RELATE_USER selects
     * target_user_pin and target_user_notecount, so this step has to come first.
     */
    private void onUpgradeTo33(Database db) {
        try {

            if (!checkColumnExist(db, "notesync", "target_user_pin")) {
                //添加 target_user_pin
                db.execSQL("ALTER TABLE " + "notesync" + " ADD COLUMN " + "target_user_pin  TEXT ");
            }
            if (!checkColumnExist(db, "notesync", "target_user_role")) {
                //新建target_user_role字段
                db.execSQL("ALTER TABLE " + "notesync" + " ADD COLUMN " + "target_user_role INTEGER DEFAULT 0");
            }
            if (!checkColumnExist(db, "notesync", "target_user_notecount")) {
                //新建字段
                db.execSQL("ALTER TABLE " + "notesync" + " ADD COLUMN " + "target_user_notecount INTEGER DEFAULT 0");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * SQLite accepts a NOT NULL column in ALTER TABLE only with a non-null default, which is why
     * DEFAULT (0) is given. The version 38 copies into PAGE_CONTENT and BOOK_PAGE select
     * book_page_edge_space, so this step has to run before them.
     */
    private void onUpgradeTo34(Database db) {
        try {
            if (!checkColumnExist(db, "bookpage", "book_page_edge_space")) {
                //新建book_page_edge_space字段
                db.execSQL("ALTER TABLE " + "bookpage" + " ADD COLUMN " + "book_page_edge_space  INTEGER NOT NULL  DEFAULT (0) ");
            }
            if (!checkColumnExist(db, "pagecontent", "book_page_edge_space")) {
                //新建字段
                db.execSQL("ALTER TABLE " + "pagecontent" + " ADD COLUMN " + "book_page_edge_space  INTEGER NOT NULL  DEFAULT (0) ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites each ebook row's source in place as its encrypted form, keyed by that row's book id
     * and user name.
     */
    private void onUpgradeTo35(Database db) {
        String sql = "select _id, source,book_id,user_name from ebook ";
        Cursor cursor = db.rawQuery(sql, null);
        // The null check allows for rawQuery returning no cursor, in which case the loop does
        // nothing.
        while (cursor != null && cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String source = cursor.getString(1);
            String bookId = cursor.getString(2);
            String userId = cursor.getString(3);
            // A row is skipped if source, book_id or user_name is empty, or if
            // EbookDaoManager.alreadyEncrypt reports the source as already encrypted, so running
            // this twice does not encrypt a value twice.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(userId) && !EbookDaoManager.alreadyEncrypt(source)) {
                try {
                    String updateSql = "UPDATE ebook SET source = ? WHERE _id = ? ";
                    // If the native code behind encrypt cannot be linked, the UnsatisfiedLinkError
                    // is caught for that row only and its source stays unchanged. An SQLException
                    // from the UPDATE is not caught.
                    db.execSQL(updateSql, new Object[]{SecretKeyUtil.encrypt(String.valueOf(bookId), userId, source), id});
                } catch (UnsatisfiedLinkError error) {
                    error.printStackTrace();
                }
            }
        }
        // The cursor is closed only after the loop finishes; an exception thrown inside the loop
        // skips this close.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The version 38 copy into ONLINE_CARD selects from_type from OlineCardTable, so this column
     * must exist before that step. NOT NULL is allowed here because a default of 0 is given.
     */
    private void onUpgradeTo36(Database db) {
        try {

            if (!checkColumnExist(db, "OlineCardTable", "from_type")) {

                //新建from_type字段
                db.execSQL("ALTER TABLE " + "OlineCardTable" + " ADD COLUMN " + "from_type  INTEGER NOT NULL  DEFAULT (0) ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //此次升级对所有数据库进行重构
    private void onUpgradeTo38(Database db) {
        // The tables are created first so the INSERT ... SELECT statements below have targets.
        // Nothing in this method catches exceptions, so any failing statement leaves onUpgrade
        // with that exception and skips all later steps.
        createNewVersionTable(db);
        // INSERT ... SELECT matches columns by position, not by name, so the order of the SELECT
        // list decides what lands where. For example, title fills BOOK_NAME. _id is copied as is
        // instead of being renumbered.
        String copyDataEbook = "INSERT INTO JDEbook (_id,BOOK_ID,ORDER_CODE,SIZE,URL,AUTHOR,USER_NAME,BOOK_NAME,SOURCE,CERT,RANDOM," +
                "TYPE_ID,PROGRESS,BOOK_STATE,STATE_LOAD,MOD_TIME,ADD_TIME,BOOK_PATH,BIG_IMAGE_URL,SMALL_IMAGE_URL,DIR," +
                "OPERATING_STATE,FORMAT,FORMAT_NAME,CARD_NUM,BORROW_END_TIME)  SELECT _id,book_id,order_code,size,url,author,user_name,title,source,cert,random,type_id,progress,state_load," +
                "book_state,mod_time,add_time,book_path,big_image_url,small_image_url," +
                "dir,operating_state,format,format_name,card_num,borrow_end_time FROM ebook ";

        db.execSQL(copyDataEbook);
        // Rows with BOOK_STATE 4, 3 or 5 go back to state 0, with PROGRESS 0 and empty CERT and
        // RANDOM. These three run before the remap of state 1 to 5 below; in the reverse order,
        // rows just moved to 5 would be reset as well.
        String updateEbookState1 = "UPDATE JDEbook SET BOOK_STATE = 0, PROGRESS = 0, CERT = \"\", RANDOM = \"\" WHERE BOOK_STATE = 4";
        db.execSQL(updateEbookState1);
        String updateEbookState2 = "UPDATE JDEbook SET BOOK_STATE = 0, PROGRESS = 0, CERT = \"\", RANDOM = \"\" WHERE BOOK_STATE = 3";
        db.execSQL(updateEbookState2);
        String updateEbookState3 = "UPDATE JDEbook SET BOOK_STATE = 0, PROGRESS = 0, CERT = \"\", RANDOM = \"\" WHERE BOOK_STATE = 5";
        db.execSQL(updateEbookState3);
        String updateEbookState4 = "UPDATE JDEbook SET BOOK_STATE = 5 WHERE BOOK_STATE = 1";
        db.execSQL(updateEbookState4);
        // FILE_STATE has no source column in the SELECT above, so it is set to 0 for every copied
        // row.
        String updateEbookFileState = "UPDATE JDEbook SET FILE_STATE = 0";
        db.execSQL(updateEbookFileState);

        // _id is kept so that the docbind lookup below, which joins on document_id, finds each
        // document.
        String copyDataDoc = "INSERT INTO JDDocument (_id,BOOK_NAME,AUTHOR,BOOK_PATH,BOOK_SOURCE,BOOK_TYPE,COVER_PATH,SIZE,PROGRESS,STATE_LOAD,BOOK_STATE,ADD_AT," +
                "ACCESS_TIME,MOD_TIME,READ_AT,FROM_CLOUD_DISK,OPF_MD5 ) " +
                " SELECT _id,title,author,book_path,book_source,book_type,cover_path,size,progress,state_load,book_state,add_at,access_time,mod_time," +
                "readAt,fromCloudDisk,opf_md5  FROM document";

        db.execSQL(copyDataDoc);
        // This is a correlated subquery. A document with no docbind row gets a NULL SERVER_ID, and
        // if several rows match, SQLite uses the first.
        String updateDocServerId = "UPDATE JDDocument SET SERVER_ID = (SELECT server_id from docbind WHERE JDDocument._id = docbind.document_id )";
        db.execSQL(updateDocServerId);
        // These two updates overwrite the BOOK_STATE and FROM_CLOUD_DISK values just copied from
        // document, giving every document state 5 and FROM_CLOUD_DISK 2.
        String updateDocState = "UPDATE JDDocument SET BOOK_STATE = 5";
        db.execSQL(updateDocState);
        String updateDocCloud = "UPDATE JDDocument SET FROM_CLOUD_DISK = 2";
        db.execSQL(updateDocCloud);

        // No _id is copied here, so progress rows get new row ids. The old snake_case names map to
        // the new columns by position, for example creation_time to CREATE_TIME.
        String copyDataProgress = "INSERT INTO JDProgress (EBOOK_ID,DOCUMENT_ID,USER_PIN,PERCENT,BOOK_TYPE,SERVER_ID,PARA_IDX,PDF_PAGE,OFFSET_IN_PARA,OPERATING_STATE,UPDATE_TIME,CREATE_TIME, " +
                "SHOW_ALL_NOTES,CHAPTER_ITEM_REF,PDF_ZOOM,PDF_XOFFSET_PERCENT,PDF_YOFFSET_PERCENT,CHAPTER_TITLE) " +
                " SELECT ebookid,document_id,userid,percent,book_type,server_id,para_idx,pdf_page,offset_in_para,operating_state,update_time,creation_time, " +
                " show_all_notes,chapter_itemref,pdf_zoom,pdf_x_offset_percent,pdf_y_offset_percent,chapter_title FROM progress";

        db.execSQL(copyDataProgress);
        // updated_at fills UPDATE_AT and operating_state fills OPERATION_STATE.
        String copyDataBookMark = "INSERT INTO BOOK_MARK (SERVER_ID,USER_PIN,EBOOK_ID,DOC_ID,BOOK_TYPE,CHAPTER_TITLE,CHAPTER_ITEM_REF,OFFSET_IN_PARA,PARA_INDEX,DIGEST,UPDATE_AT,CREATE_TIME,IS_SYNC,OPERATION_STATE,PDF_PAGE) " +
                " SELECT server_id,userid,ebookid,docid,book_type,chapter_title,chapter_itemref,offset_in_para,para_index,digest,updated_at,creation_time,is_sync,operating_state,pdf_page FROM  bookmark";
        db.execSQL(copyDataBookMark);
        String copyDataBookMarkSync = "INSERT INTO BOOK_MARK_SYNC (USER_PIN,EBOOK_ID,DOC_ID,LAST_UPDATE_TIME) " +
                " SELECT userid,ebookid,docid,last_update_dt FROM  bookmarksync";
        db.execSQL(copyDataBookMarkSync);

        // Reading sessions are copied without PERCENT, COMPANY_ID or DEPT_ID; later steps add
        // those columns.
        String copyDataReadingData = "INSERT INTO READING_DATA (USER_PIN,EBOOK_ID,DOCUMENT_ID,START_TIME,START_CHAPTER,START_PARA_IDX,START_PDF_PAGE,END_TIME,END_CHAPTER," +
                "END_PARA_IDX,END_PDF_PAGE,LENGTH) " +
                " SELECT userid,ebook_id,document_id,start_time,start_chapter,start_para_idx,start_pdf_page,end_time,end_chapter,end_para_idx,end_pdf_page,length FROM  readingdata";
        db.execSQL(copyDataReadingData);
        // from_type comes from the column that the version 36 step guarantees for databases
        // upgrading from 32 upward.
        String copyDataCard = "INSERT INTO ONLINE_CARD (CARD_NUM,END,FROM_TYPE) " +
                " SELECT card_num,end,from_type FROM  OlineCardTable";
        db.execSQL(copyDataCard);

        // plugin_init_show_total_size fills PLUGIN_TOTAL_SIZE, and the file path and URL columns
        // lose their run-together names.
        String copyDataPlugins = "INSERT INTO PLUGINS_CONFIG (PLUGIN_SRC,PLUGIN_ENABLE,PLUGIN_NAME,PLUGIN_TOTAL_SIZE,PLUGIN_CURRENT_SIZE,PLUGIN_DOWNLOAD_STATUS,PLUGIN_FILE_PATH,PLUGIN_FILE_URL) " +
                " SELECT plugin_src,plugin_enable,plugin_name,plugin_init_show_total_size,plugin_current_size,plugin_download_status,plugin_filepath,plugin_fileurl FROM  PluinsConfigTable";
        db.execSQL(copyDataPlugins);

        // The old ebook_id lands in EBOOK_ROW_ID and userid in USER_ID.
        String copyDataBookShelf = "INSERT INTO BOOK_SHELF (DOCUMENT_ID,EBOOK_ROW_ID,CHANGE_TIME,FOLDER_DIR_ID,USER_ID) " +
                " SELECT document_id,ebook_id,change_time,folder_dir_id,userid   FROM bookshelf";
        db.execSQL(copyDataBookShelf);

        String copyDataNote = "INSERT INTO EBOOK_NOTE (DOCUMENT_ID,EBOOK_ID,SERVER_NOTE_ID,USER_ID,CHAPTER_NAME,START_PARA_IDX,START_OFFSET_IN_PARA,END_PARA_IDX,END_OFFSET_IN_PARA, " +
                "QUOTE,CONTENT,UPDATE_TIME,TIMELINE_GUID,IS_PRIVATE,MODIFIED,DELETED,CHAPTER_ITEMREF) " +
                " SELECT document_id,ebookid,server_note_id,userid,chapter_name,start_para_idx,start_offset_in_para,end_para_idx,end_offset_in_para, " +
                "quote,content,update_time,timeline_guid,is_private,modified,deleted,chapter_itemref   FROM ebooknote";
        db.execSQL(copyDataNote);

        // folder_id is kept as JDFolder's _id instead of being renumbered.
        String copyDataFolder = "INSERT INTO JDFolder (_id,FOLDER_NAME,FOLDER_CHANGE_TIME,USER_ID) " +
                " SELECT folder_id,folder_name,folder_changetime,userid   FROM folder";
        db.execSQL(copyDataFolder);

        String copyDataMention = "INSERT INTO MENTION_BOOK (MENTION_BOOK_ID,MENTION_BOOK_NAME,MENTION_TIME) " +
                " SELECT mention_book_id,mention_book_name,mention_time   FROM mention";
        db.execSQL(copyDataMention);

        // This relies on the target_user_pin and target_user_notecount columns added by the
        // version 33 step.
        String copyDataRelateUser = "INSERT INTO EBOOK_NOTE_RELATE_USER (USER_ID,EBOOK_ID,DOCUMENT_ID,TARGET_USER_ID,TARGET_USER_NICKNAME,TARGET_USER_AVATAR,TARGET_USER_SUMMARY, " +
                " TARGET_USER_PIN,TARGET_USER_NOTE_COUNT,LAST_UPDATE_TIME) " +
                " SELECT userid,ebookid,document_id,target_user_id,target_user_nickname,target_user_avatar,target_user_summary, " +
                " target_user_pin,target_user_notecount,last_update_time  FROM notesync";

        db.execSQL(copyDataRelateUser);

        // This relies on book_page_edge_space, which the version 34 step added to pagecontent.
        String copyDataPageContent = "INSERT INTO PAGE_CONTENT (EBOOK_ID,DOCUMENT_ID,TEXT_SIZE,CHAPTER_ITEM_REF,PAGE_START_PARA,ANCHOR_LOCATION, " +
                " PAGE_START_OFFSET,FONT_FACE,LINE_SPACE,BLOCK_SPACE,SCREEN_MODE,PAGE_EDGE_SPACE) " +
                " SELECT ebookid,document_id,book_text_size,chapter_itemref,page_start_para,anchor_location, " +
                " page_start_offset,book_font_face,book_line_space,book_block_space,book_screen_mode,book_page_edge_space  FROM pagecontent";
        db.execSQL(copyDataPageContent);

        String copyDataBookPage = "INSERT INTO BOOK_PAGE (EBOOK_ID,DOCUMENT_ID,TEXT_SIZE,CHAPTER_PAGE,CHAPTER_BLOCK, " +
                " FONT_FACE,LINE_SPACE,BLOCK_SPACE,SCREEN_MODE,PAGE_EDGE_SPACE) " +
                " SELECT ebookid,document_id,book_text_size,book_chapter_page,book_chapter_block, " +
                " book_font_face,book_line_space,book_block_space,book_screen_mode,book_page_edge_space  FROM bookpage";
        db.execSQL(copyDataBookPage);

        // Each DROP has no IF EXISTS, so the table has to be present or execSQL throws. Only these
        // six tables are dropped; the lowercase source tables copied above stay in the database.
        String dropTableCart = "DROP TABLE BookCartTable";
        db.execSQL(dropTableCart);
        String dropTableCategory = "DROP TABLE BookCategoryTable";
        db.execSQL(dropTableCategory);
        String dropTableCopy = "DROP TABLE BookCopyCountTable";
        db.execSQL(dropTableCopy);
        String dropTableMark = "DROP TABLE BookMarkTable";
        db.execSQL(dropTableMark);
        String dropTableNote = "DROP TABLE BookNoteTable";
        db.execSQL(dropTableNote);
        String dropTableRandom = "DROP TABLE RandomTable";
        db.execSQL(dropTableRandom);

    }

    /**
     * Adds a nullable DOUBLE PERCENT column to READING_DATA, so existing rows read NULL. The
     * caller reaches this only after finding READING_DATA without PERCENT.
     */
    private void onUpgradeTo41(Database db) {
        try {
            if (!checkColumnExist(db, "ONLINE_CARD", "PERCENT")) {
                // PERCENT  进度
                db.execSQL("ALTER TABLE " + "READING_DATA" + " ADD COLUMN " + "PERCENT  DOUBLE " );
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * dropTable with ifExists true followed by createTable discards any logged error rows and
     * rebuilds the table from EBookErrorLogDao's definition.
     */
    private void onUpgradeTo42(Database db) {
        EBookErrorLogDao.dropTable(db, true);
        EBookErrorLogDao.createTable(db, true);
    }



    /**
     * Adds CID to ONLINE_CARD, JDEbook and JDDocument, adds IS_SYNC_COVER_AUTHOR (default 0) to
     * JDDocument, and adds COMPANY_ID and DEPT_ID to READING_DATA. One try covers all of them, so
     * an SQLException skips the rest of this method, while later version steps still run.
     */
    private void onUpgradeTo45(Database db) {
        try {
            if (!checkColumnExist(db, "ONLINE_CARD", "CID")) {
                //添加新字段 CID
                db.execSQL("ALTER TABLE " + "ONLINE_CARD" + " ADD COLUMN " + "CID  TEXT ");
            }
            if (!checkColumnExist(db, "JDEbook", "CID")) {
                //添加新字段 CID
                db.execSQL("ALTER TABLE " + "JDEbook" + " ADD COLUMN " + "CID  TEXT ");
            }
            if (!checkColumnExist(db, "JDDocument", "IS_SYNC_COVER_AUTHOR")) {
                //添加新字段 IS_SYNC_COVER_AUTHOR
                db.execSQL("ALTER TABLE " + "JDDocument" + " ADD COLUMN " + "IS_SYNC_COVER_AUTHOR INTEGER DEFAULT 0");
            }
            if (!checkColumnExist(db, "JDDocument", "CID")) {
                //添加新字段 CID
                db.execSQL("ALTER TABLE " + "JDDocument" + " ADD COLUMN " + "CID TEXT ");
            }
            // Both tables are created only if absent, inside the same try as the column additions.
            ReadingTimeDataDao.createTable(db,true);
            TobMessageIndexDao.createTable(db,true);
            if (!checkColumnExist(db, "READING_DATA", "COMPANY_ID")) {
                //添加新字段 COMPANY_ID
                db.execSQL("ALTER TABLE " + "READING_DATA" + " ADD COLUMN " + "COMPANY_ID TEXT ");
            }
            if (!checkColumnExist(db, "READING_DATA", "DEPT_ID")) {
                //添加新字段 DEPT_ID
                db.execSQL("ALTER TABLE " + "READING_DATA" + " ADD COLUMN " + "DEPT_ID TEXT ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call passes ifNotExists true, so running this on a database that already has some of
     * these tables only adds the missing ones. Both the pre-32 path and the version 38 rebuild use
     * it.
     */
    private void createNewVersionTable(Database db) {
        SplashDao.createTable(db, true);
        EbookDao.createTable(db, true);
        DocumentDao.createTable(db, true);
        ProgressDao.createTable(db, true);
        SendBookReceiveInfoDao.createTable(db, true);
        BookMarkDao.createTable(db, true);
        BookMarkSyncDao.createTable(db, true);
        ReadingDataDao.createTable(db, true);
        OnlineCardDao.createTable(db, true);
        PluginsConfigDao.createTable(db, true);
        BookShelfDao.createTable(db, true);
        EbookNoteDao.createTable(db, true);
        FolderDao.createTable(db, true);
        MentionBookDao.createTable(db, true);
        MentionUserDao.createTable(db, true);
        EbookNoteRelateUserDao.createTable(db, true);
        PageContentDao.createTable(db, true);
        BookPageDao.createTable(db, true);
        OfflineRecordDao.createTable(db, true);
        JDExceptionLogDao.createTable(db, true);
        JDPushMessageDao.createTable(db, true);
        EBookErrorLogDao.createTable(db, true);
    }

    /**
     * 检查字段是否存在
     * @param db
     * @return true 存在
     */
    private boolean checkColumnExist(Database db, String tableName, String columnName) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
        // getColumnIndex finds the column without reading any data. A missing table or any other
        // exception is printed and yields false, so callers then attempt the ALTER anyway.
        boolean result = false;
        Cursor cursor = null;
        try {
            String table = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(table, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close runs in finally, so the cursor is released even when the query throws.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }


    private void onUpgradeTo46(Database db) {
        // Creates the docbind DAO table only if it is absent; existing rows are left untouched.
        DocBindDao.createTable(db, true);
    }


    private void onUpgradeTo47(Database db) {
        // The old splash table is dropped before SplashDao creates its table, so its rows,
        // including the splash_type values from the version 37 step, are lost.
        dropOldSplashTable(db);
        SplashDao.createTable(db, true);
    }


    private void onUpgradeTo48(Database db) {
        // This method has no try, so an SQLException here leaves onUpgrade. The new column is
        // nullable with no default, so existing rows read NULL.
        if (!checkColumnExist(db, "PAGE_CONTENT", "SCREEN_ORIENTATION_TYPE")) {
            db.execSQL("ALTER TABLE " + "PAGE_CONTENT" + " ADD COLUMN " + "SCREEN_ORIENTATION_TYPE  INTEGER ");
        }
        if (!checkColumnExist(db, "BOOK_PAGE", "SCREEN_ORIENTATION_TYPE")) {
            db.execSQL("ALTER TABLE " + "BOOK_PAGE" + " ADD COLUMN " + "SCREEN_ORIENTATION_TYPE  INTEGER ");
        }

    }
    /**
     * IF EXISTS lets a missing table pass silently; any other SQLException is printed and
     * swallowed, and SplashDao.createTable still runs afterwards.
     */
    private void dropOldSplashTable(Database db) {
        String dropTable = "DROP TABLE IF EXISTS \"splash\"";
        try {
            db.execSQL(dropTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
