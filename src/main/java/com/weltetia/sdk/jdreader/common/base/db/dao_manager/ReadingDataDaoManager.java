/*
 * Reads and removes reading-session rows (start and end times) for the logged-in user, and sums or
 * dates them per e-book or document. Document rows count only when the document still exists
 * locally and its DocBind for the current user carries a nonzero server id. That server id is then
 * put onto the row. E-book rows are used without such a check.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.ReadingData;
import com.weltetia.sdk.jdreader.common.ReadingDataDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.wlf.filedownloader.util.CollectionUtil;

/**
 * 阅读数据操作管理类--阅读时长
 */
public class ReadingDataDaoManager extends BaseDao<ReadingData> {
    public ReadingDataDaoManager(Context context) {
        super(context);
    }

    /**
     * 获取所有阅读数据信息
     */
    public List<ReadingData> getAllReadingData() {
        // An empty login pin yields an empty list without querying.
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        List<ReadingData> resultList = new ArrayList<>();
        if (!TextUtils.isEmpty(userPin)) {
            List<ReadingData> readingDataList = getBookReadingDataByUserPin(userPin);
            if (readingDataList != null) {
                for (ReadingData readingData : readingDataList) {
                    // A row with a nonzero document id is handled as a document even if it also
                    // has an e-book id. Rows with neither id set are skipped.
                    if (readingData.getDocumentId() != null && readingData.getDocumentId() != 0) {
                        long documentId = 0L;
                        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(readingData.getDocumentId());
                        DocBind docBind = null;
                        if (document != null) {
                            docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(readingData.getDocumentId(), JDReadApplicationLike.getInstance().getLoginUserPin());
                        }
                        if (docBind != null && docBind.getServerId() != null) {
                            documentId = docBind.getServerId();
                        }

                        if (document != null && documentId != 0) {
                            // The server id is set on the in-memory entity only and is not saved
                            // here.
                            readingData.setServerId(documentId);
                            resultList.add(readingData);
                        }
                    } else if (readingData.getEbookId() != null && readingData.getEbookId() != 0) {
                        resultList.add(readingData);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Filters only by user, so the result holds both e-book and document rows.
     */
    public synchronized List<ReadingData> getBookReadingDataByUserPin(String userPin) {
        QueryBuilder qb = daoSession.getReadingDataDao().queryBuilder();
        qb.where(ReadingDataDao.Properties.UserPin.eq(userPin));
        Query<ReadingData> queryReadingData = qb.build();
        return queryReadingData.list();
    }

    /**
     * 根据书籍信息进行删除
     */
    public void deleteReadingData() {
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (!TextUtils.isEmpty(userPin)) {
            List<ReadingData> readingDatas = getBookReadingDataByUserPin(userPin);
            if (readingDatas != null) {
                for (ReadingData readingData : readingDatas) {
                    if (readingData.getDocumentId() != null && readingData.getDocumentId() != 0) {
                        long documentId = 0L;
                        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(readingData.getDocumentId());
                        if (document != null && document.getId() != null) {
                            DocBind docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
                            if (docBind != null && docBind.getServerId() != null) {
                                documentId = docBind.getServerId();
                            }
                        }

                        // Uses the same rule as getAllReadingData, so it deletes exactly the rows
                        // that method would return.
                        if (document != null && documentId != 0) {
                            //如果没和书籍绑定就不删除
                            deleteObject(readingData);
                        }
                    } else if (readingData.getEbookId() != null && readingData.getEbookId() != 0) {
                        //不管有没有和书籍绑定都删除
                        deleteObject(readingData);
                    }
                }
            }
        }
    }

    /**
     * 查找当前书籍阅读时长
     */
    public synchronized long getBookReadingDataTime(long ebookId, long documentId) {
        // The e-book id takes precedence over the document id. No user filter is applied, and when
        // both ids are 0 every row in the table is summed.
        QueryBuilder qb = daoSession.getReadingDataDao().queryBuilder();
        if (ebookId != 0) {
            qb.where(ReadingDataDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            qb.where(ReadingDataDao.Properties.DocumentId.eq(documentId));
        }
        List<ReadingData> resultList = qb.build().list();
        long passTime = 0;
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                final long startTime = resultList.get(i).getStartTime() != null ? resultList.get(i).getStartTime() : 0L;
                final long endTime = resultList.get(i).getEndTime() != null ? resultList.get(i).getEndTime() : 0L;
                // A null start or end counts as 0. Rows (100, 160) and (200, 230) give 60 + 30 =
                // 90.
                final long time = endTime - startTime;
                passTime += time;
            }
        }

        return passTime;
    }

    /**
     * 查找书籍最后阅读时间
     */
    public synchronized long getBookReadingLastTime(long ebookId, long documentId) {
        QueryBuilder qb = daoSession.getReadingDataDao().queryBuilder();
        if (ebookId != 0) {
            qb.where(ReadingDataDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            qb.where(ReadingDataDao.Properties.DocumentId.eq(documentId));
        }
        // After this ordering, the first row carries the largest end time. An empty result, or a
        // null end on that row, gives 0.
        qb.orderDesc(ReadingDataDao.Properties.EndTime); // 根据结束时间降序
        List<ReadingData> resultList = qb.build().list();
        long lastTime = 0;
        if (!CollectionUtil.isEmpty(resultList)) {
            final long endTime = resultList.get(0).getEndTime() != null ? resultList.get(0).getEndTime() : 0L;
            lastTime = endTime;
        }

        return lastTime;
    }
}
