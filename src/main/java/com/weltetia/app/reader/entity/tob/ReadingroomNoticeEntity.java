/*
 * A public-field holder for an int code plus Data, which holds a module name and a list of Notice
 * entries. Each entry carries a title, a time, an author and a detail URL, all kept as Strings.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class ReadingroomNoticeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public String moduleName;

		public List<Notice> noticeList;
	}

	public class Notice implements Serializable {

		private static final long serialVersionUID = 1L;

		public String title;

		public String time;

		public String author;

		public String detailUrl;
	}

}
