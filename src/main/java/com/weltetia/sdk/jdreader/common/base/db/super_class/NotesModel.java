/*
 * Note base class with public selection and state fields plus constants for selected status and
 * download progress.
 */
package com.weltetia.sdk.jdreader.common.base.db.super_class;

/**
 * 笔记相关超类
 *
 */
public class NotesModel {
	 public int selectedStatus = 0;			// 0 未选中，1 选中
	 public int state;

	 public static final int UNSELECTED = 0;
	 public static final int SELECTED = 1;

	 public static final int DOWNLOAD = 0; // 未下载
	 public static final int DOWNLOADING = 1; // 下载中
	 public static final int DOWNLOADED = 2; // 已下载
}
