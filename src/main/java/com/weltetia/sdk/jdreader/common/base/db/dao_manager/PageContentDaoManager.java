/*
 * Stores and retrieves one saved reading position and layout record per book chapter and screen
 * orientation, kept in the greenDAO PageContent table. A book is identified by ebookid, and
 * documentid is used only when ebookid is 0. insertOrUpdatePageContent calls getPageContent, with
 * the app's current orientation, to decide whether to overwrite an existing row or insert a new
 * one. All three methods are synchronized on the same instance, so the lookup and the write in
 * insertOrUpdatePageContent happen without interleaving calls on this manager.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.PageContent;
import com.weltetia.sdk.jdreader.common.PageContentDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 页面数据管理
 */

public class PageContentDaoManager extends BaseDao<PageContent> {
    public PageContentDaoManager(Context context) {
        super(context);
    }

    /**
     * Removes the rows for every chapter of one book in the given orientation. When both ids are
     * 0, no branch runs and nothing is deleted. The delete runs directly in the database and does
     * not detach PageContent objects that were already loaded.
     */
    public synchronized void deletePageContent(long ebookid, long documentid, int screen) {
        QueryBuilder<PageContent> builder = daoSession.getPageContentDao().queryBuilder();
        if (ebookid != 0) {
            builder.where(PageContentDao.Properties.EbookId.eq(ebookid), PageContentDao.Properties.ScreenOrientationType.eq(screen)).buildDelete().executeDeleteWithoutDetachingEntities();
        } else if (documentid != 0) {
            builder.where(PageContentDao.Properties.DocumentId.eq(documentid), PageContentDao.Properties.ScreenOrientationType.eq(screen)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns the first row matching book, chapter and orientation, or null when there is none.
     */
    public synchronized PageContent getPageContent(long ebookid, long documentid, String chapterId, int screen) {
        PageContent pageContent = null;
        QueryBuilder<PageContent> builder = daoSession.getPageContentDao().queryBuilder();
        // When ebookid and documentid are both 0, no id condition is added. The query then matches
        // that chapter and orientation in any book.
        if (ebookid != 0) {
            builder.where(PageContentDao.Properties.EbookId.eq(ebookid));
        } else if (documentid != 0) {
            builder.where(PageContentDao.Properties.DocumentId.eq(documentid));
        }
        builder.where(PageContentDao.Properties.ChapterItemRef.eq(chapterId), PageContentDao.Properties.ScreenOrientationType.eq(screen));
        List<PageContent> pageContents = builder.build().list();
        if (pageContents != null && pageContents.size() > 0) {
            pageContent = pageContents.get(0);
        }
        return pageContent;
    }

    /**
     * The orientation is not a parameter here; it is always read from JDReadApplicationLike at
     * call time. Calling getPageContent from here is allowed because synchronized locks are
     * reentrant.
     */
    public synchronized void insertOrUpdatePageContent(long id, long documentid, PageContent pageContent) {
        if (pageContent != null) {
            PageContent pageContentInsert = getPageContent(id, documentid, pageContent.getChapterItemRef(), JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
            // For an existing row, only the layout and position fields below are copied from
            // pageContent, and the row keeps its own id and book ids.
            if (pageContentInsert != null) {
                pageContentInsert.setTextSize(pageContent.getTextSize());
                pageContentInsert.setChapterItemRef(pageContent.getChapterItemRef());
                pageContentInsert.setPageStartPara(pageContent.getPageStartPara());
                pageContentInsert.setPageStartOffset(pageContent.getPageStartOffset());
                pageContentInsert.setLineSpace(pageContent.getLineSpace());
                pageContentInsert.setBlockSpace(pageContent.getBlockSpace());
                pageContentInsert.setPageEdgeSpace(pageContent.getPageEdgeSpace());
                pageContentInsert.setAnchorLocation(pageContent.getAnchorLocation());
                pageContentInsert.setFontFace(pageContent.getFontFace());
                daoSession.getPageContentDao().update(pageContentInsert);
            } else {
                // A new row stores both ids as passed. Later lookups still match on ebookid first,
                // and on documentid only when ebookid is 0.
                pageContent.setEbookId(id);
                pageContent.setDocumentId(documentid);
                daoSession.getPageContentDao().insert(pageContent);
            }
        }
    }


}
