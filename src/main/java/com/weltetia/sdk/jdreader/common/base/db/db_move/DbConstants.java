/*
 * Holds database table names and old bookmark version numbers as constants for the database
 * migration code.
 */
package com.weltetia.sdk.jdreader.common.base.db.db_move;

/**
 * 数据库常量
 */
public class DbConstants {
	/**
	 * 老版本的表名
	 */
	public static final String TABLE_NAME_OLINE_CARD = "OlineCardTable";

	public static final int VERSION_OLD_BOOKMARK_1 = 3;

	public static final int VERSION_OLD_BOOKMARK_2 = 18;


	public static final String PAGECONTENT = "pagecontent";

	/**
	 * 书签表
	 */
	public static final String BOOKPAGE = "bookpage";

	public static final String NOTESYNC = "notesync";
}
