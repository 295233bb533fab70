/*
 * Keeps per-book page information in BookPage rows keyed by an ebook id or a document id plus the
 * screen orientation, so a book can hold one record per orientation. Readers look a record up by
 * either id. insertOrUpdateBookPage and deleteBookPage use the ebook id when it is nonzero and
 * fall back to the document id.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.BookPage;
import com.weltetia.sdk.jdreader.common.BookPageDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BookPageDaoManager extends BaseDao<BookPage> {
    public BookPageDaoManager(Context context) {
        super(context);
    }

    /**
     * With no match this returns a fresh empty BookPage rather than null, while
     * getBookPageByDocumentId returns null, so callers must check each one accordingly.
     */
    public BookPage getBookPageByEbookId(long ebookId, int screenOrientationType) {
        BookPageDao bookPageDao = daoSession.getBookPageDao();
        QueryBuilder<BookPage> queryBuilder = bookPageDao.queryBuilder();
        queryBuilder.where(BookPageDao.Properties.EbookId.eq(ebookId),BookPageDao.Properties.ScreenOrientationType.eq(screenOrientationType));
        List<BookPage> entityList = queryBuilder.build().list();
        if (entityList != null && entityList.size() > 0) {
            return entityList.get(0);
        } else {
            return new BookPage();
        }
    }

    /**
     * Returns the first row for the document and orientation, or null when none exists.
     */
    public BookPage getBookPageByDocumentId(long documentId, int screenOrientationType) {
        BookPageDao bookPageDao = daoSession.getBookPageDao();
        QueryBuilder<BookPage> queryBuilder = bookPageDao.queryBuilder();
        queryBuilder.where(BookPageDao.Properties.DocumentId.eq(documentId),BookPageDao.Properties.ScreenOrientationType.eq(screenOrientationType));
        List<BookPage> entityList = queryBuilder.build().list();
        if (entityList != null && entityList.size() > 0) {
            return entityList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 插入或更新书籍页面信息
     *
     * @param ebookId
     * @param documentId
     * @param bookPage
     */
    public synchronized void insertOrUpdateBookPage(long ebookId, long documentId, BookPage bookPage) {
        BookPageDao bookPageDao = daoSession.getBookPageDao();
        QueryBuilder<BookPage> queryBuilder = bookPageDao.queryBuilder();
        if (ebookId != 0) {
            queryBuilder.where(BookPageDao.Properties.EbookId.eq(ebookId),BookPageDao.Properties.ScreenOrientationType.eq(bookPage.getScreenOrientationType())).build();
        } else if (0 == documentId) {
            return;
        } else {
            queryBuilder.where(BookPageDao.Properties.DocumentId.eq(documentId),BookPageDao.Properties.ScreenOrientationType.eq(bookPage.getScreenOrientationType())).build();
        }
        List<BookPage> result = queryBuilder.list();
        if (result != null && result.size() > 0) {
            bookPage.setId(result.get(0).getId());
            bookPage.setEbookId(ebookId);
            bookPage.setDocumentId(documentId);
            bookPage.setScreenMode(0);
            updateObject(bookPage);
        } else {
            bookPage.setEbookId(ebookId);
            bookPage.setDocumentId(documentId);
            bookPage.setScreenMode(0);
            insertObject(bookPage);
        }
    }

    /**
     * 删除书籍页面信息
     *
     * @param ebookId
     * @param documentId
     * @param screenOrientationType
     */
    public synchronized void deleteBookPage(long ebookId, long documentId,int screenOrientationType) {
        BookPageDao bookPageDao = daoSession.getBookPageDao();
        QueryBuilder<BookPage> queryBuilder = bookPageDao.queryBuilder();
        if (ebookId != 0) {
            queryBuilder.where(BookPageDao.Properties.EbookId.eq(ebookId), BookPageDao.Properties.ScreenOrientationType.eq(screenOrientationType)).buildDelete().executeDeleteWithoutDetachingEntities();
        } else if (documentId != 0) {
            queryBuilder.where(BookPageDao.Properties.DocumentId.eq(documentId), BookPageDao.Properties.ScreenOrientationType.eq(screenOrientationType)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
