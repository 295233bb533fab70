/*
 * Holds a status code and a data block that names a module and lists notices, each with a title, a
 * time, an author and a detail link.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class ReadingroomNoticeEntity implements Serializable{
	/**
	 * Notice and Data are non-static inner classes, so each carries a reference to its enclosing
	 * entity.
	 */
	public class Notice implements Serializable{
		private static final long serialVersionUID = 1L;

		public String title;
		public String time;
		public String author;
		public String detailUrl;
	}
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public String moduleName;
		public List<Notice> noticeList;
	}
	private static final long serialVersionUID = 1L;
	public int code;
	public Data data;
	
	public ReadingroomNoticeEntity(){
		
	}
}
