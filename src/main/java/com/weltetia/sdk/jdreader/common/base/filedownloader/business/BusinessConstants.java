/*
 * Holds shared constants for the download business layer: Chinese display labels for each way a
 * book was obtained, the matching lowercase source identifiers, and two groups of integer state
 * codes. Every state code is STATE_INIT plus an offset. With STATE_INIT at -1, the book load
 * states run from 0 (STATE_NO_LOAD) to 6 (STATE_LOAD_READING) and the download button states run
 * from -1 to 1. The two groups therefore overlap: BOOK_STATE_NO_INTSTALL and STATE_NO_LOAD are
 * both 0.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business;

/**
 * 业务组常量类
 */
public class BusinessConstants {
	public static final String CLOUD_STORAGE_BOOK = "cloud_storage_book";

	/**
	 * Each DESCRIPTION_TYPE label pairs by name with a SOURCE identifier below; the source group
	 * also has public benefit activities, which has no label in this class.
	 */
	public static final String DESCRIPTION_TYPE_SWEEP_CODE_GIVE_BOOK = "扫码送书";

	public static final String DESCRIPTION_TYPE_USER_BORROWED_BOOK = "用户借阅";

	public static final String DESCRIPTION_TYPE_BUYED_BOOK = "已购";

	public static final String DESCRIPTION_TYPE_ENTERPRISE_PUBLICATION = "企业内刊";

	public static final String DESCRIPTION_TYPE_BORROWED_BOOK = "商城借阅";

	public static final String DESCRIPTION_TYPE_BULIT_IN = "内置";

	public static final String DESCRIPTION_TYPE_ONLINE_BOOK = "畅读";

	public static final String DESCRIPTION_TYPE_TRYREAD_BOOK = "试读";

	/**
	 * 用于描述来源，字符串
	 * */
	public static final String SOURCE_USER_BORROWED_BOOK = "user_borrowed_book";

	public static final String SOURCE_BUYED_BOOK = "buyed_book";

	public static final String SOURCE_PUBLIC_BENEFIT_ACTIVITIES = "public_benefit_activities";

	public static final String SOURCE_SWEEP_CODE_GIVE_BOOK = "sweep_code_give_book";

	public static final String SOURCE_BORROWED_BOOK = "borrowed_book";

	public static final String SOURCE_ENTERPRISE_PUBLICATION = "enterprise_publication";

	public static final String SOURCE_BULIT_IN = "built_in";

	public static final String SOURCE_ONLINE_BOOK = "online_book";

	public static final String SOURCE_TRYREAD_BOOK = "tryread_book";

	/**
	 * 图书状态
	 */
	public static int STATE_INIT = -1;
	/** 未加载 */
	public static final int STATE_NO_LOAD = STATE_INIT+1;
	/** 已加载  */
	public static final int STATE_LOADED = STATE_INIT+2;
	/** 准备加载 */
	public static final int STATE_LOAD_READY = STATE_INIT+3;
	/** 加载中 */
	public static final int STATE_LOADING = STATE_INIT+4;
	/** 加载失败 */
	public static final int STATE_LOAD_FAILED = STATE_INIT+5;
	/** 加载暂停 */
	public static final int STATE_LOAD_PAUSED = STATE_INIT+6;
	/** 阅读中 */
	public static final int STATE_LOAD_READING = STATE_INIT+7;

	/**
	 * About the download_book_button state
	 */
	/** 未下载 */
	public static final int BOOK_STATE_NO_LOADED = STATE_INIT + 0;
	/** 已下载，未安装 */
	public static final int BOOK_STATE_NO_INTSTALL = STATE_INIT + 1;
	/** 已下载，已安装*/
	public static final int BOOK_STATE_INTSTALL = STATE_INIT + 2;
}
