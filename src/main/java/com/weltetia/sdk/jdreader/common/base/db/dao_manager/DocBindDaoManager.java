/*
 * Reads and writes document-to-user binding rows keyed by document id and user pin, using the
 * daoSession inherited from BaseDao. insertOrUpdateDocBind reuses
 * queryDocBindByUserPinAndDocumentId to take over an existing row's id before writing.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.DocBindDao;
import com.weltetia.sdk.jdreader.common.EBookErrorLog;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DocBindDaoManager extends BaseDao<DocBind>{

	public DocBindDaoManager(Context context) {
		/* super
		 * 调用GreenDao父类的初始化方法*/
		super(context);
	}
	
	/**
	 * 图文与用户绑定信息
	 */
	public DocBind queryDocBindByUserPinAndDocumentId(long documentId, String userId){
		DocBind docBind = null;
		QueryBuilder<DocBind> builder = daoSession.getDocBindDao().queryBuilder();
		// A document id of 0 skips the query entirely, so the method returns null for it even if
		// such a row exists.
		if(documentId != 0){
			builder.where(DocBindDao.Properties.DocumentId.eq(documentId));
			// greenDAO joins successive where calls with AND, so both the document id and the pin
			// must match, and with several matches the first row listed wins.
			builder.where(DocBindDao.Properties.UserPin.eq(userId));
			List<DocBind> lst = builder.build().list();
			if(lst != null && lst.size() > 0){
				docBind = lst.get(0);
			}
		}
		return docBind;

	}
	
	public void deleteEBookErrorLog(EBookErrorLog log){
		// Deletes through the error-log DAO, not the DocBind DAO, doing the same as
		// EBookErrorLogDaoManager.deleteEBookErrorLog.
		daoSession.getEBookErrorLogDao().delete(log);
		
	}
	
	public void insertOrUpdateDocBind(DocBind dBind){
		DocBind db = queryDocBindByUserPinAndDocumentId(dBind.getDocumentId(), dBind.getUserPin());
		if(null != db){
			// Copying the stored id makes insertOrReplace overwrite the existing binding instead
			// of adding a second row for the same document and pin.
			dBind.setId(db.getId());
		}
		daoSession.getDocBindDao().insertOrReplace(dBind);
	}
}
