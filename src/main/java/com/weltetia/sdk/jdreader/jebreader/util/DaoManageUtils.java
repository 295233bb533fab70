/*
 * Hands out the reader's DAO managers. Each one is fetched from CommonDaoManager on its first
 * request, and the cached reference is returned on later calls. Each getter touches only its own
 * static field, so managers are fetched independently and none is fetched until asked for.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookMarkDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookMarkSyncDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookPageDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.DocumentDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookNoteDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ReadingDataDaoManager;

public class DaoManageUtils {

    /**
     * Each static field below stays null until its getter first runs and is never reset in this
     * class, so a cached manager lives as long as the class.
     */
    private static EbookDaoManager ebookDaoManage = null;

    private static DocumentDaoManager documentDaoManage = null;

    private static ProgressDaoManager progressDaoManage = null;

    private static BookMarkDaoManager bookMarkDaoManage = null;

    private static BookMarkSyncDaoManager bookMarkSyncDaoManage = null;

    private static ReadingDataDaoManager readingDataDaoManage = null;
    //书籍目录章节控制
    private static BookPageDaoManager bookPageDaoManager = null;
    //书籍笔记管理
    private static EbookNoteDaoManager ebookNoteDaoManager = null;

    /**
     * 获取ebookDaoManage对象
     */
    public static EbookDaoManager getEbookDaoManage() {
        // Null means not yet fetched; if CommonDaoManager returns null, the next call asks again.
        if (ebookDaoManage == null) {
            ebookDaoManage = CommonDaoManager.getEbookDaoManager();
        }
        return ebookDaoManage;
    }

    /**
     * 获取documentDaoManage对象
     */
    public static DocumentDaoManager getDocumentDaoManage() {
        if (documentDaoManage == null) {
            documentDaoManage = CommonDaoManager.getDocumentDaoManager();
        }
        return documentDaoManage;
    }

    /**
     * 获取progressDaoManage对象
     */
    public static ProgressDaoManager getProgressDaoManage() {
        if (progressDaoManage == null) {
            progressDaoManage = CommonDaoManager.getProgressDaoManager();
        }
        return progressDaoManage;
    }

    /**
     * 获取bookMarkDaoManage对象
     */
    public static BookMarkDaoManager getBookMarkDaoManage() {
        if (bookMarkDaoManage == null) {
            bookMarkDaoManage = CommonDaoManager.getBookMarkDaoManger();
        }
        return bookMarkDaoManage;
    }

    /**
     * 获取bookMarkSyncDaoManage对象
     */
    public static BookMarkSyncDaoManager getBookMarkSyncDaoManage() {
        if (bookMarkSyncDaoManage == null) {
            bookMarkSyncDaoManage = CommonDaoManager.getBookMarkSyncDaoManager();
        }
        return bookMarkSyncDaoManage;
    }

    /**
     * 获取readingDataDaoManage对象
     */
    public static ReadingDataDaoManager getReadingDataDaoManage() {
        if (readingDataDaoManage == null) {
            readingDataDaoManage = CommonDaoManager.getReadingDataDaoManager();
        }
        return readingDataDaoManage;
    }

    /**
     * The page and note getters follow the same check-then-fetch pattern as the six above.
     */
    public static BookPageDaoManager getBookPageDaoManager() {
        if(bookPageDaoManager == null) {
            bookPageDaoManager = CommonDaoManager.getBookPageDaoManager();
        }
        return bookPageDaoManager;
    }

    public static EbookNoteDaoManager getEbookNoteDaoManager(){
        if(ebookNoteDaoManager == null) {
            ebookNoteDaoManager = CommonDaoManager.getEbookNoteDaoManager();
        }

        return  ebookNoteDaoManager;
    }
}
