/*
 * Holds a status code, a display type and a data block for one column: its module name, total
 * count, id, name and book list.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class ReadingroomBookListEntity implements Serializable{
	/**
	 * Book and Data are non-static inner classes, so serializing either one also writes its
	 * enclosing ReadingroomBookListEntity.
	 */
	public class Book implements Serializable{
		private static final long serialVersionUID = 1L;
		public long ebookId;
		public String ebookName;
		public String author; 
		public String imageUrl;
		public String summary;
	}
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public String moduleName;
		public int totalCount;
		public int columnId;
		public String columnName;
		public List<Book> bookList;
	}
	private static final long serialVersionUID = 1L;
	
	public int code;
	public int showType;
	public Data data;
	
	public ReadingroomBookListEntity(){
		
	}
}
