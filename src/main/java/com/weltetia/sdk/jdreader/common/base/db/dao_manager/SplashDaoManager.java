/*
 * Loads a single splash entity by its primary key, using the inherited daoSession.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.Splash;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

public class SplashDaoManager extends BaseDao<Splash> {

    public SplashDaoManager(Context context) {
        super(context);
    }

    public Splash loadById(long splashId) {
        return daoSession.getSplashDao().load(splashId);
    }

}
