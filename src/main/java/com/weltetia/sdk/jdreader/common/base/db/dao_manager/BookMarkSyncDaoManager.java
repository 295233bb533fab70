/*
 * Stores one last-sync timestamp per user and book in the BookMarkSync table. Both methods build
 * the same lookup: always the user, then the ebook id when it is nonzero, or else the document id
 * when that is nonzero, so the ebook id wins when both are set. getBookMarkSyncLastTime reads the
 * timestamp that insertOrUpdateBookMarkSyncTime writes.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.BookMarkSync;
import com.weltetia.sdk.jdreader.common.BookMarkSyncDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 同步表dao
 */
public class BookMarkSyncDaoManager extends BaseDao<BookMarkSync> {

    public BookMarkSyncDaoManager(Context context) {
        super(context);
    }

    /**
     * 获取书签上次更新时间
     *
     * @param userPin
     * @param ebookId
     * @param docId
     * @return
     */
    public long getBookMarkSyncLastTime(String userPin, long ebookId, long docId) {
        BookMarkSyncDao bookMarkSyncDao =
                daoSession.getBookMarkSyncDao();
        QueryBuilder<BookMarkSync> queryBuilder = bookMarkSyncDao.queryBuilder();
        // Each where call adds an AND condition. With both ids 0 only the user filter remains, and
        // the first row of that user is used.
        queryBuilder.where(BookMarkSyncDao.Properties.UserPin.eq(userPin));
        if (ebookId != 0) {
            queryBuilder.where(BookMarkSyncDao.Properties.EbookId.eq(ebookId));
        } else if (docId != 0) {
            queryBuilder.where(BookMarkSyncDao.Properties.DocId.eq(docId));
        }

        List<BookMarkSync> result = queryBuilder.build().list();
        long lastUpdateTime = 0;
        if (result != null && result.size() > 0) {
            lastUpdateTime = result.get(0).getLastUpdateTime() == null ? 0 : result.get(0).getLastUpdateTime();
        }
        return lastUpdateTime;
    }

    /**
     * 插入或更新书签同步时间
     *
     * @param userPin
     * @param ebookId
     * @param docId
     * @param lastUpdateTime
     */
    public void insertOrUpdateBookMarkSyncTime(String userPin, long ebookId, long docId, long lastUpdateTime) {
        BookMarkSyncDao bookMarkSyncDao =
                daoSession.getBookMarkSyncDao();
        QueryBuilder<BookMarkSync> queryBuilder = bookMarkSyncDao.queryBuilder();
        queryBuilder.where(BookMarkSyncDao.Properties.UserPin.eq(userPin));

        if (ebookId != 0) {
            queryBuilder.where(BookMarkSyncDao.Properties.EbookId.eq(ebookId));
        } else if (docId != 0) {
            queryBuilder.where(BookMarkSyncDao.Properties.DocId.eq(docId));
        }
        List<BookMarkSync> result = queryBuilder.build().list();
        if (result != null && result.size() > 0) {
            BookMarkSync bookMarkSync = result.get(0);
            bookMarkSync.setLastUpdateTime(lastUpdateTime);
            updateObject(bookMarkSync);
        } else {
            BookMarkSync bookMarkSync = new BookMarkSync();
            bookMarkSync.setEbookId(ebookId);
            bookMarkSync.setDocId(docId);
            // The new row takes the userPin argument.
            bookMarkSync.setUserPin(userPin);
            bookMarkSync.setLastUpdateTime(lastUpdateTime);
            insertObject(bookMarkSync);
        }
    }

}
