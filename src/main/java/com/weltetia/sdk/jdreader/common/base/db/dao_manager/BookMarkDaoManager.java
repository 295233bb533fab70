/*
 * Reads and writes BookMark rows through the greenDAO session inherited from BaseDao, and converts
 * bookmarks to and from the JSON shape used for sync. Deletion works two ways.
 * deleteBookMarkByUpdate marks a row with operation state 3 and IsSync 0, the list queries hide
 * state-3 rows, getAllUnsyncBookMarksOfBook still returns them, toJSON turns state 3 into valid 0,
 * and cleanBookMarks purges them. deleteEbookMark and deleteDocumentMark remove rows outright.
 * Rows are matched by user, book ids and position fields (chapter ref, paragraph index, offset,
 * PDF page, book type).
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.common.BookMarkDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkDaoManager extends BaseDao<BookMark> {

    public BookMarkDaoManager(Context context) {
        super(context);
    }

    /**
     * Returns the user's bookmarks for one ebook/document pair, leaving out rows in operation
     * state 3. The isNull branch is needed because in SQL a NULL state fails notEq(3), so rows
     * never given a state would otherwise be left out too.
     */
    public List<BookMark> getAllBookMarksOfBook(String userPin, long ebookId, long docId) {
        QueryBuilder<BookMark> queryBuilder;
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(BookMarkDao.Properties.UserPin.eq(userPin),
                BookMarkDao.Properties.EbookId.eq(ebookId),
                BookMarkDao.Properties.DocId.eq(docId),
                queryBuilder.or(BookMarkDao.Properties.OperationState.notEq(3),
                        BookMarkDao.Properties.OperationState.isNull())).build();
        return queryBuilder.list();
    }

    /**
     * Returns every row of the book with IsSync 0, including rows soft-deleted to state 3, so a
     * sync pass also sees removals still to be reported.
     */
    public List<BookMark> getAllUnsyncBookMarksOfBook(String userPin, long ebookId, long docId) {
        QueryBuilder<BookMark> queryBuilder;
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(BookMarkDao.Properties.UserPin.eq(userPin),
                BookMarkDao.Properties.EbookId.eq(ebookId),
                BookMarkDao.Properties.DocId.eq(docId),
                BookMarkDao.Properties.IsSync.eq(0)).build();
        return queryBuilder.list();
    }

    /**
     * Same filter as getAllBookMarksOfBook, narrowed to one chapter reference; synchronized on
     * this manager instance.
     */
    public synchronized List<BookMark> getAllBookMarksOfChapterItemref(String userPin, long ebookId, long docId, String chapterItemRef) {
        QueryBuilder<BookMark> queryBuilder;
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(BookMarkDao.Properties.EbookId.eq(ebookId),
                BookMarkDao.Properties.DocId.eq(docId),
                BookMarkDao.Properties.UserPin.eq(userPin),
                BookMarkDao.Properties.ChapterItemRef.eq(chapterItemRef),
                queryBuilder.or(BookMarkDao.Properties.OperationState.notEq(3),
                        BookMarkDao.Properties.OperationState.isNull())).build();
        return queryBuilder.list();
    }

    /**
     * 删除ePub书签
     *
     * @param userPin
     * @param bookmark
     */
    public void deleteEbookMark(final String userPin, final BookMark bookmark) {
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        QueryBuilder<BookMark> queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(
                BookMarkDao.Properties.EbookId.eq(bookmark.getEbookId()),
                BookMarkDao.Properties.ChapterItemRef.eq(bookmark.getChapterItemRef()),
                BookMarkDao.Properties.ParaIndex.eq(bookmark.getParaIndex()),
                BookMarkDao.Properties.OffsetInPara.eq(bookmark.getOffsetInPara()),
                BookMarkDao.Properties.PdfPage.eq(bookmark.getPdfPage()),
                BookMarkDao.Properties.BookType.eq(bookmark.getBookType()),
                BookMarkDao.Properties.UserPin.eq(userPin)
        );
        DeleteQuery<BookMark> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除document 书签
     *
     * @param userPin
     * @param bookmark
     */
    public void deleteDocumentMark(final String userPin, final BookMark bookmark) {
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        QueryBuilder<BookMark> queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(
                BookMarkDao.Properties.ServerId.eq(bookmark.getServerId()),
                BookMarkDao.Properties.ChapterItemRef.eq(bookmark.getChapterItemRef()),
                BookMarkDao.Properties.ParaIndex.eq(bookmark.getParaIndex()),
                BookMarkDao.Properties.OffsetInPara.eq(bookmark.getOffsetInPara()),
                BookMarkDao.Properties.PdfPage.eq(bookmark.getPdfPage()),
                BookMarkDao.Properties.BookType.eq(bookmark.getBookType()),
                BookMarkDao.Properties.UserPin.eq(userPin)
        );
        DeleteQuery<BookMark> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 从json转换
     *
     * @param jsonObject
     * @return
     */
    public BookMark fromJSON(JSONObject jsonObject) {
        BookMark bookMark = new BookMark();
        bookMark.setUserPin(JDReadApplicationLike.getInstance().getLoginUserPin());
        bookMark.setServerId(jsonObject.optLong("importBookId"));
        bookMark.setEbookId(jsonObject.optLong("ebookId"));
        bookMark.setChapterItemRef(jsonObject.optString("epubItem"));
        bookMark.setChapterTitle(jsonObject.optString("epubChapterTitle"));
        // Server type 1 becomes local 2, 0 becomes 1, and 2 becomes 4; toJSON applies the reverse.
        // Any other value leaves the book type unset.
        int srcBookType = jsonObject.optInt("ebookType");
        if (srcBookType == 1) {
            bookMark.setBookType(2);
        } else if (srcBookType == 0) {
            bookMark.setBookType(1);
        } else if (srcBookType == 2) {
            bookMark.setBookType(4);
        }
        // "offset", "x1" and "y1" map to PDF page, paragraph index and offset in paragraph, the
        // same keys toJSON writes.
        bookMark.setPdfPage(jsonObject.optInt("offset"));
        bookMark.setParaIndex(jsonObject.optInt("x1"));
        bookMark.setOffsetInPara(jsonObject.optInt("y1"));
        bookMark.setDigest(jsonObject.optString("note"));
        bookMark.setUpdateAt(jsonObject.optLong("version"));
        bookMark.setCreateTime(jsonObject.optLong("deviceTime"));
        return bookMark;
    }

    /**
     * 插入或更新书签
     *
     * @param bookMark
     */
    public long insertOrUpdateBookMark(BookMark bookMark) {
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        QueryBuilder<BookMark> queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(BookMarkDao.Properties.EbookId.eq(bookMark.getEbookId()),
                BookMarkDao.Properties.DocId.eq(bookMark.getDocId()),
                BookMarkDao.Properties.UserPin.eq(bookMark.getUserPin()),
                BookMarkDao.Properties.ChapterItemRef.eq(bookMark.getChapterItemRef()),
                BookMarkDao.Properties.ParaIndex.eq(bookMark.getParaIndex()),
                BookMarkDao.Properties.OffsetInPara.eq(bookMark.getOffsetInPara()),
                BookMarkDao.Properties.PdfPage.eq(bookMark.getPdfPage()),
                BookMarkDao.Properties.BookType.eq(bookMark.getBookType())
        ).build();
        long bookMarkId = -1;
        List<BookMark> entityList = queryBuilder.list();
        if (entityList != null && entityList.size() > 0) {
            bookMark.setId(entityList.get(0).getId());
            updateObject(bookMark);
            bookMarkId = bookMark.getId();
        } else {
            insertObject(bookMark);
            entityList = queryBuilder.list();
            if (entityList != null && entityList.size() > 0) {
                bookMarkId = entityList.get(0).getId();
            }
        }
        return bookMarkId;
    }

    /**
     * 将ePub书签转换为json
     *
     * @param bookMark
     * @return
     * @throws JSONException
     */
    public static JSONObject toJSON(BookMark bookMark) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("note", bookMark.getDigest());
        jsonObject.put("epubItem", bookMark.getChapterItemRef());
        // A row with no state counts as valid; only state 3 gives valid 0.
        if(bookMark.getOperationState() == null) {
            jsonObject.put("valid", 1);
        } else {
            jsonObject.put("valid", bookMark.getOperationState().intValue() == 3 ? 0 : 1);
        }
        jsonObject.put("force", 2);
        if (null == bookMark.getBookType()) {
        } else if (bookMark.getBookType() == 2) {
            jsonObject.put("ebookType", 1);
        } else if (bookMark.getBookType() == 1) {
            jsonObject.put("ebookType", 0);
        } else if (bookMark.getBookType() == 4) {
            jsonObject.put("ebookType", 2);
        }
        jsonObject.put("dataType", 1);
        if(bookMark.getParaIndex() == null) {
            jsonObject.put("x1", 0);
        } else {
            jsonObject.put("x1", bookMark.getParaIndex());
        }
        if(bookMark.getOffsetInPara() == null) {
            jsonObject.put("y1", 0);
        } else {
            jsonObject.put("y1", bookMark.getOffsetInPara());
        }
        jsonObject.put("deviceTime", bookMark.getUpdateAt());
        jsonObject.put("percent", "0");
        if(bookMark.getPdfPage() == null) {
            jsonObject.put("offset", 0);
        } else {
            jsonObject.put("offset", bookMark.getPdfPage());
        }
        jsonObject.put("pdfScaling", "1");
        jsonObject.put("pdfScalingLeft", "0");
        jsonObject.put("pdfScalingTop", "0");
        jsonObject.put("epubChapterTitle", bookMark.getChapterTitle() == null ? "" : bookMark.getChapterTitle());
        return jsonObject;
    }

    /**
     * 清理标记为删除的书签
     */
    public void cleanBookMarks() {
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        QueryBuilder<BookMark> queryBuilder = bookMarkDao.queryBuilder();
        queryBuilder.where(BookMarkDao.Properties.OperationState.eq(3),
                BookMarkDao.Properties.ServerId.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();

        queryBuilder.where(BookMarkDao.Properties.OperationState.eq(3),
                BookMarkDao.Properties.IsSync.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 更新书签
     *
     * @param bookMark
     */
    public synchronized void updateJDBookMark(BookMark bookMark) {
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        bookMarkDao.update(bookMark);
    }

    /**
     * 删除书签
     *
     * @param id
     */
    public synchronized void deleteBookMarkByUpdate(long id) {
        BookMarkDao bookMarkDao = daoSession.getBookMarkDao();
        BookMark bookMark = bookMarkDao.load(id);
        if (bookMark != null) {
            bookMark.setOperationState(3);
            bookMark.setIsSync(0);
            bookMarkDao.update(bookMark);
        }
    }

}
