/*
 * Reads a user's most recently mentioned users from the local database.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.MentionUser;
import com.weltetia.sdk.jdreader.common.MentionUserDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MentionUserDaoManager extends BaseDao<MentionUser>{

    public MentionUserDaoManager(Context ctx) {
        super(ctx);
    }

    public synchronized List<MentionUser> getAllMention(String userId){
        QueryBuilder<MentionUser> queryBuilder = daoSession.getMentionUserDao().queryBuilder();
        // Filters by pin, sorts by newest MentionTime first and caps the result at five rows.
        queryBuilder.where(MentionUserDao.Properties.UserPin.eq(userId)).orderDesc(MentionUserDao.Properties.MentionTime).limit(5).build();

        return queryBuilder.list();
    }

}
