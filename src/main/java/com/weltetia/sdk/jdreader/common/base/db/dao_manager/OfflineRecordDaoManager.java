/*
 * Reads and purges offline records for the logged-in user. Each record is tagged with a type and a
 * Deleted flag, where 1 marks the row as removed.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.OfflineRecord;
import com.weltetia.sdk.jdreader.common.OfflineRecordDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class OfflineRecordDaoManager extends BaseDao<OfflineRecord> {

    public OfflineRecordDaoManager(Context ctx) {
        super(ctx);
    }

    public List<OfflineRecord> getRecordByDate(String startTime,int type){
        QueryBuilder<OfflineRecord> queryBuilder = daoSession.getOfflineRecordDao().queryBuilder();
        // Filters on the current login pin and type only, so rows flagged Deleted are included
        // here.
        queryBuilder.where(OfflineRecordDao.Properties.UserPin.eq(LoginUser.getpin()),OfflineRecordDao.Properties
                .Type.eq(type));
        return queryBuilder.build().list();
    }
    /**
     * 获取登陆用户的下载记录列表
     * @return
     */
    public List<OfflineRecord> getRecordOfUser(int type){
        QueryBuilder<OfflineRecord> queryBuilder = daoSession.getOfflineRecordDao().queryBuilder();
        // Rows with Deleted = 1 are excluded, and an empty result is turned into null, so callers
        // must check for null rather than for an empty list.
        queryBuilder.where(OfflineRecordDao.Properties.UserPin.eq(LoginUser.getpin()),OfflineRecordDao.Properties.Deleted.notEq(1),OfflineRecordDao.Properties
                .Type.eq(type) );
        List<OfflineRecord> list = queryBuilder.build().list();
        if (list!=null && list.size()>0){
            return list;
        }
        return null;
    }

    public void deleteRecord(){
        QueryBuilder<OfflineRecord> queryBuilder = daoSession.getOfflineRecordDao().queryBuilder();
        // Permanently removes every Deleted = 1 row for all users, without detaching cached
        // entities from the session.
        DeleteQuery<OfflineRecord> deleteQuery = queryBuilder.where(OfflineRecordDao.Properties.Deleted.eq(1)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

}
