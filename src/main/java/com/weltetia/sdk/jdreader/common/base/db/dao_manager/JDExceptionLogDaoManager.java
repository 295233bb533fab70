/*
 * Reads stored exception log entries back from the local greenDAO database.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.JDExceptionLog;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class JDExceptionLogDaoManager extends BaseDao<JDExceptionLog>{

    public JDExceptionLogDaoManager(Context ctx) {
        super(ctx);
    }

    /**
     * Returns every stored log row, unfiltered and without an explicit sort order.
     */
    public List<JDExceptionLog> getAllJDExceptionLog(){
        QueryBuilder<JDExceptionLog> queryBuilder = daoSession.getJDExceptionLogDao().queryBuilder();
        return queryBuilder.build().list();
    }

}
