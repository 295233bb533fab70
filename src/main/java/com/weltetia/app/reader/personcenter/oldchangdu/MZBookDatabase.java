/*
 * Stores imported local documents and bookshelf links in an SQLite database obtained from
 * DataProvider. saveLocalDocument copies a LocalDocument into a Document and passes it to
 * insertToDocument inside a transaction. insertToDocument reuses the _id of any row with the same
 * opf_md5, so its conflict-replace insert rewrites that row. Ebook rows are looked up by user name
 * and book id, and bookshelf rows are written with conflict-replace. getLocalDocument joins
 * document with docbind to rebuild a LocalDocument, and init creates the shared static instance
 * only when none exists yet.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltetia.app.reader.personcenter.old.MZLog;

public class MZBookDatabase {

	private SQLiteDatabase db;
	/**
	 * Set by init; it stays null until init has been called.
	 */
	public static MZBookDatabase instance;
	public static boolean isStorageReady = true;

	public static void init(Context context) {
		if (instance == null)
			instance = new MZBookDatabase(context);
	}
	public MZBookDatabase(Context context){
		db = DataProvider.getDbInstance(context);
	}

	/**
	 * Only the first row matching opf_md5 supplies its _id. The result is the row id from
	 * insertWithOnConflict, which is -1 if the insert fails.
	 */
	public synchronized long insertToDocument(Document doc) {

		//写入document表
		//先查询之前是否有相同opfmd5的数据
		String[] selectionArgs = new String[] { doc.getOpfMD5() };
		String sql = "SELECT _id FROM document WHERE  opf_md5 = ?";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		ContentValues values = new ContentValues();

		if ( null != cursor && cursor.moveToFirst() ) {
			// Putting the found _id into values makes the replace insert reuse that id instead of
			// creating a new document row.
			values.put("_id", cursor.getInt(0)); // 原有的id

			MZLog.d("wangguodong","111111");
		}

		if (null != cursor) {
			cursor.close();
		}
		values.put("title", doc.title);
		values.put("author", doc.author);
		values.put("cover_path", doc.coverPath);
		values.put("add_at", doc.addAt);
		values.put("opf_md5", doc.opfMD5);
		values.put("readAt", doc.readAt);
		values.put("book_type", doc.format);
		values.put("book_path", doc.bookPath);
		values.put("book_source", doc.bookSource);
		values.put("progress", doc.progress);
		values.put("size", doc.size);
		values.put("state_load", doc.state);
		values.put("book_state", doc.bookState);
		values.put("access_time", doc.access_time);
		values.put("mod_time", doc.mod_time);
		MZLog.d("wangguodong","222222");
		return db.insertWithOnConflict("document", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns -1 when no ebook row matches the pair. The bookId is bound as text, for example 1024
	 * becomes "1024".
	 */
	public synchronized int getEbookId(long bookId, String user_name) {
		String[] selectionArgs = new String[] { user_name, String.valueOf(bookId) };
		String sql = "SELECT _id FROM ebook WHERE user_name = ? AND book_id = ?";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int ebookId = -1;
		if (null != cursor && cursor.moveToFirst()) {
			ebookId = cursor.getInt(0);
			MZLog.d("wangguodong","获得书籍的id"+ebookId);
		}

		if (null != cursor) {
			cursor.close();
		}
		return ebookId;
	}
	/**
	 * @param id
	 *            对应于ebook, document, folder表中的id
	 * @param changeTime
	 *            上次系统时间
	 * @param type
	 *            0，ebook 1, document, -1, folder
	 */

	public void saveToBookShelf(int id, double changeTime, int type, String user_name) {

		// Exactly one id column is set for type 0, 1 or -1. Any other type sets none of them, so
		// only change_time and userid are written.
		ContentValues values = new ContentValues();
		switch (type) {
			case 0:
				values.put("ebook_id", id);
				break;
			case 1:
				values.put("document_id", id);
				break;
			case -1:
				values.put("folder_id", id);
				break;
		}
		values.put("change_time", changeTime);
		values.put("userid", user_name);
		db.insertWithOnConflict("bookshelf", null, values, SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Does the same ebook lookup as getEbookId, then links the found _id into bookshelf. When no
	 * ebook row exists, nothing is written and only a log line records it.
	 */
	public void savaJDEbookToBookShelf(long bookId,String changeTime,String user_name) {
		String[] selectionArgs = new String[] { user_name, String.valueOf(bookId) };
		String sql = "SELECT _id FROM ebook WHERE user_name = ? AND book_id = ?";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int bookshelfId = -1;
		if (null != cursor && cursor.moveToFirst()) {
			bookshelfId = cursor.getInt(0); // 原有的id
			MZLog.d("wangguodong", "获得书籍的id" + bookshelfId);
		}

		if (null != cursor) {
			cursor.close();
		}
		if (-1!=bookshelfId){
			ContentValues values = new ContentValues();
			values.put("ebook_id", bookshelfId);
			values.put("change_time", changeTime);
			values.put("userid", user_name);
			db.insertWithOnConflict("bookshelf", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			MZLog.d("wangguodong","书籍已经添加到书架数据库");
		}else {
			MZLog.d("wangguodong","插入bookshelf数据出错...");
		}
	}

	/**
	 * Returns the document row id, or -1 on any exception. In that case endTransaction rolls back,
	 * because setTransactionSuccessful was never reached. The nested synchronized call to
	 * insertToDocument re-enters the same lock on this thread.
	 */
	public synchronized long saveLocalDocument( LocalDocument localDocument ) {
		Document document;
		long rid = -1;
		db.beginTransaction();
		try {
			document = new Document();
			document.title = localDocument.title;
			document.author = localDocument.author;
			MZLog.d("wangguodong","数据库保存type"+localDocument.format);
			document.format = localDocument.format;
			document.coverPath = localDocument.localImageUrl;
			document.bookPath = localDocument.book_path;
			// An empty or null bookSource leaves the new Document's own default in place.
			if (!TextUtils.isEmpty(localDocument.bookSource)) {
				document.bookSource = localDocument.bookSource;
			}
			document.size = localDocument.size;
			document.progress = localDocument.progress;
			document.state = localDocument.state;
			document.bookState = localDocument.bookState;
			document.addAt = localDocument.add_time;
			document.access_time = localDocument.access_time;
			document.mod_time = localDocument.mod_time;
			document.opfMD5 =localDocument.opf_md5;
			//先检查opfMD5是否已经存在于document表中，如果存在，则只更新，如果不存在，才插入
			rid=insertToDocument(document); // 添加到document表

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// A -1 can also come from insertToDocument itself without an exception. In that case
			// the transaction is still marked successful.
			rid = -1;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return rid;
	}

	/**
	 * The userId argument is matched against document._id. The inner join returns nothing when the
	 * document has no docbind row, and the method then returns null.
	 */
	public synchronized LocalDocument getLocalDocument(int userId) {
		LocalDocument doc = null;
		String sql = "SELECT document._id,"
				+ "document.title," + "document.author," + "document.book_path," + "document.book_type,"
				+ "document.cover_path," + "document.size," + "document.progress," + "document.state_load,"
				+ "document.book_state," + "document.add_at," + "document.access_time," + "document.mod_time,"
				+ "document.opf_md5,"
				+ "docbind.bind," + "docbind.userid," + "docbind.server_id,"
				+ "docbind.bookid," + "docbind.title," + "docbind.author,"
				+ "docbind.cover_path "
				+ "FROM docbind,document "
				+ "WHERE document._id = docbind.document_id and document._id =?";
		Cursor cursor = db.rawQuery(sql, new String[] { String
				.valueOf(userId) });
		if (null != cursor && cursor.moveToFirst()) {
			doc = new LocalDocument();
			// The cursor indexes follow the select order: 0 to 13 come from document and 14 to 20
			// from docbind.
			doc._id = cursor.getInt(0);
			doc.title = cursor.getString(1);
			doc.author = cursor.getString(2);
			doc.book_path = cursor.getString(3);
			doc.format = cursor.getInt(4);
			doc.localImageUrl = cursor.getString(5);
			doc.size = cursor.getLong(6);
			doc.progress = cursor.getLong(7);
			doc.state = cursor.getInt(8);
			doc.bookState = cursor.getInt(9);
			doc.add_time = cursor.getInt(10);
			doc.access_time = cursor.getInt(11);
			doc.mod_time = cursor.getInt(12);
			doc.opf_md5 = cursor.getString(13);
			doc.bind = cursor.getInt(14);
			doc.user_id = cursor.getString(15);
			doc.server_id = cursor.getLong(16);
			doc.bookid = cursor.getLong(17);
			doc.serverTitle = cursor.getString(18);
			doc.serverAuthor = cursor.getString(19);
			doc.serverImageUrl = cursor.getString(20);
		}
		if (null != cursor)
			cursor.close();
		return doc;
	}

	/**
	 * Changes only state_load for the given _id. An unknown id updates no rows and raises no
	 * error.
	 */
	public synchronized void saveDocumentState(int state, int id) {
		ContentValues localContentValues  = new ContentValues();
		localContentValues.put("state_load", Integer.valueOf(state));
		db.update("document", localContentValues, "_id = ?", new String[] { String.valueOf(id) });
	}


}
