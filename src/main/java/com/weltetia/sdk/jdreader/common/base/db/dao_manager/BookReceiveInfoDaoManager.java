/*
 * Lists, adds and removes SendBookReceiveInfo rows, scoping the list to one user. Unlike the other
 * managers, it calls SendBookReceiveInfoDao directly for insert and delete instead of BaseDao's
 * insertObject helper.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.SendBookReceiveInfo;
import com.weltetia.sdk.jdreader.common.SendBookReceiveInfoDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BookReceiveInfoDaoManager extends BaseDao {

    public BookReceiveInfoDaoManager(Context context) {
        super(context);
    }

    public List<SendBookReceiveInfo> getSendBookReceiveInfos(String userPin) {
        SendBookReceiveInfoDao receiveInfoDao = daoSession.getSendBookReceiveInfoDao();
        QueryBuilder<SendBookReceiveInfo> queryBuilder = receiveInfoDao.queryBuilder();
        queryBuilder.where(SendBookReceiveInfoDao.Properties.UserPin.eq(userPin)).build();
        return queryBuilder.list();
    }

    /**
     * Returns the row id that greenDAO's insert reports for the new row.
     */
    public long addSendBookReceiveInfo(SendBookReceiveInfo receiveInfo) {
        SendBookReceiveInfoDao receiveInfoDao = daoSession.getSendBookReceiveInfoDao();
        long id = receiveInfoDao.insert(receiveInfo);
        return id;
    }

    /**
     * Deletes the row matching the entity's key.
     */
    public void deleteSendBookReceiveInfo(SendBookReceiveInfo receiveInfo) {
        SendBookReceiveInfoDao receiveInfoDao = daoSession.getSendBookReceiveInfoDao();
        receiveInfoDao.delete(receiveInfo);
    }
}
