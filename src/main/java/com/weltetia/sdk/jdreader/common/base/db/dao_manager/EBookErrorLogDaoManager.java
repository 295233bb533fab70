/*
 * Stores, lists and deletes EBookErrorLog rows through the daoSession inherited from BaseDao,
 * keeping no state of its own.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.EBookErrorLog;
import com.weltetia.sdk.jdreader.common.EBookErrorLogDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class EBookErrorLogDaoManager extends BaseDao<EBookErrorLog> {

	public EBookErrorLogDaoManager(Context context) {
		super(context);
	}
	public List<EBookErrorLog> queryListErrorLog(int uploaded) {
		List<EBookErrorLog> lst;
		QueryBuilder<EBookErrorLog> builder = daoSession
				.getEBookErrorLogDao().queryBuilder();
		// Only 0 adds a filter, returning logs not yet uploaded; any other value, for example 1,
		// returns every log row whatever its Uploaded flag.
		if (uploaded == 0) {
			builder.where(EBookErrorLogDao.Properties.Uploaded
					.eq(uploaded));
		}
		lst = builder.build().list();
		return lst;

	}

	public void deleteEBookErrorLog(EBookErrorLog log){
		daoSession.getEBookErrorLogDao().delete(log);
		
	}
	
	public void insertEBookErrorLog(EBookErrorLog log){
		daoSession.getEBookErrorLogDao().insert(log);
	}
	
	
}
