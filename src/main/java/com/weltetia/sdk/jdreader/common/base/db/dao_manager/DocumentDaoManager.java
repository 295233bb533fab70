/*
 * Wraps greenDAO access to Document rows through the daoSession inherited from BaseDao: lookups by
 * row id, server id, source path, download url, opf hash and user pin, plus inserts, updates and
 * deletes. Every method is synchronized on the manager instance, so calls on one instance run one
 * at a time. Single-row lookups return the first listed row, or null (-1 for the id lookups) when
 * nothing matches. saveBuiltInDocumemnt copies a bundled book and cover into internal storage and
 * records them with FROM_CLOUD_DISK 2, the value scanLocalDocument filters on when listing
 * documents missing from a user's shelf.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.DocumentDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.utils.FileGuider;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.IOUtil;
import com.weltetia.sdk.jdreader.common.base.utils.StreamToolBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DocumentDaoManager extends BaseDao<Document>{

	public DocumentDaoManager(Context context) {
		super(context);
	}
	public synchronized Document getDocumentById(long id){
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		builder.where(DocumentDao.Properties.Id.eq(id));
		List<Document> lst = builder.build().list();
		if(lst != null && lst.size() > 0){
			return lst.get(0);
		}
		return null;
	}
	public synchronized Document getDocumentByebookId(long id){
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		builder.where(DocumentDao.Properties.ServerId.eq(id));
		List<Document> lst = builder.build().list();
		if(lst != null && lst.size() > 0){
			return lst.get(0);
		}
		return null;
	}
	public synchronized long createDocumentRecord(){
		Document doc = new Document();
		// greenDAO's insert returns the new row id, so the caller gets the id of an empty document
		// row.
		return daoSession.getDocumentDao().insert(doc);
	}
	public synchronized void updateDocument(Document doc){
		daoSession.getDocumentDao().update(doc);
	}
	public synchronized void deleteDocument(String bookSource, long documentId){
		// The row is found by id alone, and a missing id leaves the table unchanged.
		Document doc = getDocumentById(documentId);
		if (doc != null) {
			daoSession.getDocumentDao().delete(doc);
		}
	}

	public synchronized Document getDocumentBySource(String bookSource){
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		// The source is wrapped in % on both sides, so any stored source containing it as a
		// substring matches, and LIKE wildcards inside the argument also apply;
		// checkDicumentExists is the exact-match variant.
		builder.where(DocumentDao.Properties.BookSource.like("%" + bookSource + "%"));
		List<Document> lst = builder.build().list();
		if(lst != null && lst.size() > 0){
			return lst.get(0);
		}
		return null;
	}

	public synchronized List<Document> getDocumentBySource(String source, String userPin) {
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		// Unlike the single-argument overload, no % is added here, so the source matches exactly
		// unless the caller includes wildcards, and the user pin must also match.
		builder.where(DocumentDao.Properties.BookSource.like(source),
				DocumentDao.Properties.UserPin.eq(userPin));
		return builder.build().list();
	}
	public synchronized List<Document> getDocumentBySource1(String userPin){
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		builder.where(DocumentDao.Properties.UserPin.eq(userPin));
		return builder.build().list();
	}
	public synchronized List<Document> getDocumentAll(){
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		return builder.build().list();
	}

	/***
	 * 存储预置推广书籍
	 * @param bookStream
	 * @param coverBitmap
	 * @param bookId
	 * @param coverPath
	 * @param title
	 * @param writeborrow
	 * @param opfMd5
	 * @param bookType
	 */
	public synchronized boolean saveBuiltInDocumemnt(InputStream bookStream, InputStream coverBitmap, long bookId, String coverPath,
													 String title, String writeborrow, String opfMd5, int bookType) {
		try {
			Document document = new Document();
			FileGuider bootFile = new FileGuider(FileGuider.SPACE_ONLY_INTERNAL);
			bootFile.setImmutable(true);
			// For bookId 42 the book goes into child directory /epub/42 under the name 42.jeb in
			// internal-only storage.
			String pathName = "/epub/" + bookId;
			bootFile.setChildDirName(pathName);
			String bookName = bookId + ".jeb";
			bootFile.setFileName(bookName);

			// The book path and source are set only when the save reports success.
			if (StreamToolBox.saveStreamToFile(bookStream,  bootFile.getFilePath())) {
				document.setBookPath(bootFile.getFilePath());
				document.setBookSource(bootFile.getFilePath());
			}
			document.setBookName(title);
			document.setAuthor(writeborrow);
			File file = new File(bootFile.getFilePath());
			FileInputStream stream = null;
			if (file != null && file.exists()) {
				stream = new FileInputStream(file);
			}
			// The size is taken from available() on the freshly written file, and the same number
			// is stored as the progress.
			if (stream != null && stream.available() > 0) {
				document.setSize((long) stream.available());
				document.setProgress((long) stream.available());
			}
			if (stream != null) {
				stream.close();
			}
			document.setAddAt(System.currentTimeMillis());
			document.setModTime(document.getAddAt());
			document.setStateLoad(GlobalVariables.STATE_LOADED);
			document.setOpfMd5(opfMd5);
			document.setBookType(bookType);
			document.setFromCloudDisk(2);
			document.setBookState(5);
			document.setFileState(0);
			// Reusing the same FileGuider with only a new file name puts the cover in the same
			// /epub/<bookId> directory as the book.
			bootFile.setFileName(coverPath);
			byte[] bytes;
			// Cover errors are caught here on their own, so a failed cover still lets the document
			// be inserted, only without a cover path.
			try {
				bytes = IOUtil.readAsBytes(coverBitmap, null);
				if (bytes != null) {
					StreamToolBox.saveStreamToFile(bytes, bootFile.getFilePath());
					document.setCoverPath(bootFile.getFilePath());
				}

			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			/**
			 * 把信息添加到数据库
			 */
			CommonDaoManager.getDocumentDaoManager().insertObject(document);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * 扫描本地图文
	 * @param userPin
	 * @return
	 */
	public synchronized List<Long> scanLocalDocument(String userPin) {
		List<Long> lstDocIds = new ArrayList<Long>();
		List<Document> lst;
		try {
			// Doubling each single quote keeps the pin inside the quoted string literal of the raw
			// SQL below; a null pin throws here and is caught, giving an empty list.
			if (userPin.contains("'")) {
				userPin = userPin.replace("'", "''");
			}
			QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
			// Selects documents with FROM_CLOUD_DISK = 2 whose _id has no BOOK_SHELF row for this
			// user with DOCUMENT_ID above -1, that is, documents of that kind not yet on this
			// user's shelf.
			builder.where(new WhereCondition.StringCondition("_id NOT IN " + "(SELECT DOCUMENT_ID FROM BOOK_SHELF" + " WHERE USER_ID = '" + userPin + "'" + " AND DOCUMENT_ID > -1)" + " AND FROM_CLOUD_DISK = 2"));
			lst = builder.build().list();
			if (lst != null && lst.size() > 0) {
				for (int i = 0; i < lst.size(); i++) {
					lstDocIds.add(lst.get(i).getId());
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and the ids gathered so far are returned.
			e.printStackTrace();
		}
		return lstDocIds;
	}

	/**
	 * 根据opfmd5获取document条目
	 * @param opfMd5
	 * @return
	 */
	public synchronized long getDocumentId(String opfMd5) {
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		builder.where(DocumentDao.Properties.OpfMd5.eq(opfMd5));
		List<Document> lst = builder.build().list();
		if(null != lst && lst.size() > 0){
			return lst.get(0).getId();
		}
		// -1 marks that no document has this opf hash.
		return -1;
	}

	/**
	 * 查询新增书籍数据
	 * @param downloadUrl
	 * @param fromCloudDisk
	 * @return
	 */
	public synchronized long getDocumentId(String downloadUrl, int fromCloudDisk) {
		// Matches on the download url only and returns -1 when no row has it.
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		builder.where(DocumentDao.Properties.DownloadUrl.eq(downloadUrl));
		List<Document> lst = builder.build().list();
		if(null != lst && lst.size() > 0){
			return lst.get(0).getId();
		}
		return -1;
	}

	/**
	 * 获取需要导入到本地的图文列表
	 * @param lst
	 * @param fromCloudDisk
	 * @return
	 */
	public synchronized List<Document> getDocumentListForImportBook(List<BookShelf> lst, int fromCloudDisk){
		List<Document> lstDoc = new ArrayList<Document>();
		BookShelf bs;
		long documentId;
		Document doc;
		// A null or empty shelf list gives a new empty list, never null.
		if(lst == null || lst.size() == 0){
			return lstDoc;
		}
		for(int i = 0; i < lst.size(); i++){
			bs = lst.get(i);
			if(bs != null){
				// Entries with a null or non-positive document id are skipped: for ids [3, null,
				// 0, 7] only 3 and 7 are looked up, and results keep the shelf order.
				documentId = (bs.getDocumentId() != null) ? bs.getDocumentId() : 0;
				if(documentId > 0){
					// A document is added only when its FROM_CLOUD_DISK equals fromCloudDisk, so
					// an entry pointing to a row of another kind or to a deleted row is dropped.
					doc = getDocumentItem(documentId, fromCloudDisk);
					if(doc != null){
						lstDoc.add(doc);
					}
				}

			}
		}
		return lstDoc;
	}

	public synchronized Document getDocumentItem(long id, int fromClouddisk){
		QueryBuilder<Document> builder = daoSession.getDocumentDao().queryBuilder();
		// Both conditions must hold, so a row with the right id but a different FROM_CLOUD_DISK
		// value gives null.
		builder.where(DocumentDao.Properties.Id.eq(id),
				DocumentDao.Properties.FromCloudDisk.eq(fromClouddisk));
		List<Document> lst = builder.build().list();
		if(lst != null && lst.size() > 0){
			return lst.get(0);
		}
		return null;
	}

	public synchronized void deleteDocument(Document doc){
		daoSession.getDocumentDao().delete(doc);
	}
	/**
	 * 按照关键字在图文中查询
	 * @param barcode
	 * @return
	 */
	public synchronized List<Document> getDocumentByKeyword(String barcode){
		List<Document> lst = new ArrayList<Document>();
		QueryBuilder<Document> builderBookName = daoSession.getDocumentDao().queryBuilder();
		// whereOr returns documents whose book name or author contains the keyword anywhere.
		builderBookName.whereOr(DocumentDao.Properties.BookName.like("%" + barcode + "%"),
				DocumentDao.Properties.Author.like("%" + barcode + "%"));
		lst = builderBookName.build().list();
		return lst;
	}

	public synchronized long insertOrUpdateEBook(Document document){
		// insertOrReplace writes by primary key, replacing any row with the same id, and returns
		// the row id.
		return daoSession.getDocumentDao().insertOrReplace(document);
	}

	public synchronized Document getDocumentByUrl(String downloadUrl) {
		QueryBuilder<Document> builderBookName = daoSession.getDocumentDao().queryBuilder();
		builderBookName.where(DocumentDao.Properties.DownloadUrl.eq(downloadUrl));
		List<Document> lst = builderBookName.build().list();
		if (lst != null && lst.size() > 0) {
			return lst.get(0);
		}
		return null;
	}

	/**
	 * 通过书籍源路径判断书籍是否存在
	 * @param bookSource 书籍源路径
	 * @return
	 */
	public synchronized Document checkDicumentExists(String bookSource) {
		QueryBuilder<Document> builderBookName = daoSession.getDocumentDao().queryBuilder();
		// Exact equality on the source path, unlike the substring match of
		// getDocumentBySource(String).
		builderBookName.where(DocumentDao.Properties.BookSource.eq(bookSource));
		List<Document> lst = builderBookName.build().list();
		if (lst != null && lst.size() > 0) {
			return lst.get(0);
		}
		return null;
	}
}
