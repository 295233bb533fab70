/*
 * Stores and reads per-book topic records in the local greenDAO database through the daoSession
 * inherited from BaseDao, keyed by user pin, company id, department id and book id. Lookups filter
 * on those keys, sort by add time newest first and take the first row, so where duplicates exist
 * the most recently stamped one wins. The two save methods reuse that newest row when found or
 * build a new entity, overwrite its keys and timestamp, then insert-or-replace it. Update and
 * delete act only on entities that already carry a database id. Each database call catches and
 * prints its own exceptions, so failures surface as null results or silent no-ops.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.TobMessageIndex;
import com.weltetia.sdk.jdreader.common.TobMessageIndexDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 
 * @Description 机构权益借阅书籍话题table manager
 * 
 */
public class TobMessageIndexManager extends BaseDao<TobMessageIndex> {

	public TobMessageIndexManager(Context context) {
		super(context);
	}
	
	/**
	 * Returns true when the varargs array itself is null or any element is null or empty, and
	 * false only when every element has text; for example ("pin", "", "dept") returns true at the
	 * second element, and an empty array returns false.
	 */
	public boolean checkError(String... params){
		boolean hasError = true;
		if(params != null) {
			for(String param : params){
				if(TextUtils.isEmpty(param)){
					hasError = true;
					return hasError;
				}
			}
			hasError = false;
		}
		return hasError;
	}

	/**
	 * 
	 * @Description 根据书籍ID获取话题
	 * @param userPin
	 * @param companyId
	 * @param deptId
	 * @param bookId
	 * @return
	 */
	public TobMessageIndex getTobMessageIndexByBookId(String userPin, String companyId, String deptId, long bookId){
		TobMessageIndex tobMessageIndex = null;
		// Only user pin, company and department are checked; the bookId is used as given,
		// including zero.
		if(checkError(userPin, companyId, deptId))
			return tobMessageIndex;
		List<TobMessageIndex> tobMessageIndexs = null;
		try {
			QueryBuilder<TobMessageIndex> queryBuilder = daoSession.getTobMessageIndexDao().queryBuilder();
			// Successive where calls are ANDed by greenDAO, so only rows matching all four keys
			// are returned.
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.UserPin.eq(userPin));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.CompanyId.eq(companyId));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.DeptId.eq(deptId));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.BookId.eq(bookId));
			// Newest add time first, so index 0 below is the latest matching row.
			queryBuilder = queryBuilder.orderDesc(TobMessageIndexDao.Properties.AddTime);
			Query<TobMessageIndex> build = queryBuilder.build();
			tobMessageIndexs = build.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed query leaves the list null, so an error and an empty result both return null.
		if (tobMessageIndexs != null && tobMessageIndexs.size() > 0) {
			tobMessageIndex = tobMessageIndexs.get(0);
		}
		return tobMessageIndex;
	}
	
	/**
	 * 
	 * @Description 根据书籍ID获取话题对应栏目ID
	 * @param userPin
	 * @param companyId
	 * @param deptId
	 * @param bookId
	 * @return
	 */
	public String getColumnIdByBookId(String userPin, String companyId, String deptId, long bookId){
		String columnId = null;
		// Returns null when checkError rejects the keys, when the lookup fails or finds nothing,
		// and also when the stored row has no column id.
		TobMessageIndex tobMessageIndex = getTobMessageIndexByBookId(userPin, companyId, deptId, bookId);
		if(tobMessageIndex != null)
			columnId = tobMessageIndex.getColumnId();
		return columnId;
	}

	/**
	 * 
	 * @Description 保存机构权益电子书籍下载的话题
	 * @param userPin
	 * @param companyId
	 * @param deptId
	 * @param columnId
	 * @param bookId
	 */
	public void saveTobMessageIndex(final String userPin,final String companyId,final String deptId,final String columnId,final long bookId){
		// Unlike the lookup, this also requires a non-empty columnId; otherwise nothing is saved.
		if(checkError(userPin, companyId, deptId, columnId))
			return;
		List<TobMessageIndex> tobMessageIndexs = null;
		try {
			// Column id is not a filter here, so a row for the same book under another column is
			// reused and its column id overwritten below.
			QueryBuilder<TobMessageIndex> queryBuilder = daoSession.getTobMessageIndexDao().queryBuilder();
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.UserPin.eq(userPin));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.CompanyId.eq(companyId));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.DeptId.eq(deptId));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.BookId.eq(bookId));
			queryBuilder = queryBuilder.orderDesc(TobMessageIndexDao.Properties.AddTime);
			Query<TobMessageIndex> build = queryBuilder.build();
			tobMessageIndexs = build.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query failed or matched nothing, a new entity without an id is created and
		// becomes a new row on insert.
		TobMessageIndex tobMessageIndex = null;
		if (tobMessageIndexs != null && tobMessageIndexs.size() > 0) {
			tobMessageIndex = tobMessageIndexs.get(0);
		} else {
			tobMessageIndex = new TobMessageIndex();
		}
		tobMessageIndex.setColumnId(columnId);
		tobMessageIndex.setBookId(bookId);
		tobMessageIndex.setCompanyId(companyId);
		tobMessageIndex.setDeptId(deptId);
		tobMessageIndex.setUserPin(userPin);
		// Restamping the add time makes this row the newest for later descending-order lookups.
		tobMessageIndex.setAddTime(System.currentTimeMillis());
		// The write happens only when the entity has neither a sender nickname nor a message; a
		// reused row that has either is not written, although its in-memory fields were changed
		// above.
		if (TextUtils.isEmpty(tobMessageIndex.getSendNickName())
				&& TextUtils.isEmpty(tobMessageIndex.getSendMsg())) {
			try {
				daoSession.getTobMessageIndexDao().insertOrReplaceInTx(new TobMessageIndex[] { tobMessageIndex });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 
	 * @Description 删除本地保存的话题
	 * @param tobMessageIndex
	 */
	public void deleteTobMessageIndex(TobMessageIndex tobMessageIndex){
		// An entity without an id has no stored row, so it is skipped.
		if(tobMessageIndex != null && tobMessageIndex.getId() != null){
			try {
				daoSession.getTobMessageIndexDao().delete(tobMessageIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Description 删除用户对对应书籍的话题
	 * @param userPin
	 * @param bookId
	 */
	public void deleteTobMessageIndexByBook(String userPin ,long bookId){
		// Matches on user pin and book id only, so rows for every company, department and column
		// of that book are removed together; a failing query skips the delete.
		try {
			QueryBuilder<TobMessageIndex> queryBuilder = daoSession.getTobMessageIndexDao().queryBuilder();
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.UserPin.eq(userPin));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.BookId.eq(bookId));
			List<TobMessageIndex> list = queryBuilder.build().list();
			daoSession.getTobMessageIndexDao().deleteInTx(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Description 更新书籍话题
	 * @param tobMessageIndex
	 * @param nickName
	 * @param msg
	 */
	public void updateTobMessageIndex(TobMessageIndex tobMessageIndex, String nickName, String msg){
		// Only entities that already have an id are updated; others are ignored.
		if(tobMessageIndex != null && tobMessageIndex.getId() != null){
			// Sender fields change only when both nickname and message have text; otherwise only
			// the add time is refreshed and saved.
			if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(msg)){
				tobMessageIndex.setSendMsg(msg);
				tobMessageIndex.setSendNickName(nickName);
			}
			tobMessageIndex.setAddTime(System.currentTimeMillis());
			try {
				daoSession.getTobMessageIndexDao().update(tobMessageIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Description 保存书籍话题及发送者信息
	 * @param userPin
	 * @param companyId
	 * @param deptId
	 * @param columnId
	 * @param bookId
	 * @param nickName
	 * @param msg
	 */
	public void saveTobMessageIndex(final String userPin,final String companyId,final String deptId,final String columnId,final long bookId,final String nickName,final String msg) {
		// Same validation as the other save: an empty columnId aborts before any query.
		if(checkError(userPin, companyId, deptId, columnId))
			return;
		List<TobMessageIndex> tobMessageIndexs = null;
		try {
			QueryBuilder<TobMessageIndex> queryBuilder = daoSession.getTobMessageIndexDao().queryBuilder();
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.UserPin.eq(userPin));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.CompanyId.eq(companyId));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.DeptId.eq(deptId));
			// This overload also filters by column id, so a row under a different column is not
			// reused and a new row is inserted instead.
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.ColumnId.eq(columnId));
			queryBuilder = queryBuilder.where(TobMessageIndexDao.Properties.BookId.eq(bookId));
			queryBuilder = queryBuilder.orderDesc(TobMessageIndexDao.Properties.AddTime);
			Query<TobMessageIndex> build = queryBuilder.build();
			tobMessageIndexs = build.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TobMessageIndex tobMessageIndex = null;
		if (tobMessageIndexs != null && tobMessageIndexs.size() > 0) {
			tobMessageIndex = tobMessageIndexs.get(0);
		} else {
			tobMessageIndex = new TobMessageIndex();
		}
		tobMessageIndex.setColumnId(columnId);
		tobMessageIndex.setBookId(bookId);
		tobMessageIndex.setCompanyId(companyId);
		tobMessageIndex.setDeptId(deptId);
		tobMessageIndex.setUserPin(userPin);
		// Sender fields are replaced only when both values have text; otherwise a reused row keeps
		// the ones it had.
		if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(msg)){
			tobMessageIndex.setSendMsg(msg);
			tobMessageIndex.setSendNickName(nickName);
		}
		tobMessageIndex.setAddTime(System.currentTimeMillis());
		try {
			// Unlike the other save, the write is unconditional, so the row is saved whether or
			// not it carries sender information.
			daoSession.getTobMessageIndexDao().insertOrReplaceInTx(new TobMessageIndex[] { tobMessageIndex });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
