/*
 * Holds a status code and a data block for an enterprise summary: a top reader, a top-read book
 * and a total hour count.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;

public class ReadingroomEnterpriseDataEntity implements Serializable{
	public class TopReader implements Serializable {
		private static final long serialVersionUID = 1L;
		public String headPic;
		public String realname;
	}
	public class TopReadBook implements Serializable {
		private static final long serialVersionUID = 1L;
		public int ebookId;
		public int secondCatId1;
		public String ebookName;
		public String logo;
		public String author;
		public int venderRate;
		
	}
	/**
	 * TopReader, TopReadBook and Data are non-static inner classes, so serializing any of them
	 * also writes the enclosing entity.
	 */
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public String moduleName;
		public TopReader topReader;
		public TopReadBook topReadBook;	
		public int totalHours;
	}
	private static final long serialVersionUID = 1L;
	public int code;
	public Data data;
	public ReadingroomEnterpriseDataEntity(){
		
	}
}
