/*
 * Stores and looks up ReadingTimeData rows through greenDAO, one row per login pin and book. The
 * key is the current login pin, or an empty string when logged out, plus the ebook id. When the
 * ebook id is 0, the document id is used instead. The lookup returns the first matching row or
 * null. The insert method updates the length of the first matching row, or adds a new row if none
 * matches. Both methods give up when both ids are 0.
 */
package com.weltetia.sdk.jdreader.common.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.ReadingTimeData;
import com.weltetia.sdk.jdreader.common.ReadingTimeDataDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 本地读书时长管理类
 *
 */
public class ReadingTimeManager extends BaseDao<ReadingTimeData> {

    public ReadingTimeManager(Context context){
        super(context);
    }

    public ReadingTimeData getReadingTimeData(long ebookId, long documentId) {
        QueryBuilder<ReadingTimeData> queryBuilder = daoSession.getReadingTimeDataDao().queryBuilder();

        // 根据pin查询
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        // Logged-out reads and writes both use the empty string, so rows saved without a login are
        // found again under the same key.
        if (TextUtils.isEmpty(pin)) {
            pin = "";
        }
        queryBuilder.where(ReadingTimeDataDao.Properties.UserPin.eq(pin));

        // The ebook id wins when both are set: ebookId 5 with documentId 9 matches only rows with
        // ebookId 5.
        if (ebookId != 0) {
            queryBuilder.where(ReadingTimeDataDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            queryBuilder.where(ReadingTimeDataDao.Properties.DocumentId.eq(documentId));
        } else {
            return null;
        }

        queryBuilder.build();
        List<ReadingTimeData> rotsList = queryBuilder.list();
        if (rotsList != null && rotsList.size() > 0) {
            // If several rows share the key, only the first one returned is used.
            return rotsList.get(0);
        }

        return null;
    }

    public void insertReadingTimeData(ReadingTimeData insertData) {
        QueryBuilder<ReadingTimeData> queryBuilder = daoSession.getReadingTimeDataDao().queryBuilder();

        // 根据pin查询
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (TextUtils.isEmpty(pin)) {
            pin = "";
        }
        queryBuilder.where(ReadingTimeDataDao.Properties.UserPin.eq(pin));
        // Uses the same keying as getReadingTimeData, so a later lookup finds the row written
        // here.
        if (insertData.getEbookId() != 0) {
            queryBuilder.where(ReadingTimeDataDao.Properties.EbookId.eq(insertData.getEbookId()));
        } else if (insertData.getDocumentId() != 0) {
            queryBuilder.where(ReadingTimeDataDao.Properties.DocumentId.eq(insertData.getDocumentId()));
        } else {
            return;
        }

        queryBuilder.build();
        List<ReadingTimeData> list = queryBuilder.list();
        if (list != null && list.size() > 0) {
            ReadingTimeData updateData = list.get(0);
            // Only the length is copied onto the existing row; every other field of insertData is
            // ignored on update.
            updateData.setLength(insertData.getLength());
            daoSession.getReadingTimeDataDao().update(list.get(0));
        } else {
            daoSession.getReadingTimeDataDao().insert(insertData);
        }
    }

}
