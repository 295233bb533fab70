/*
 * Holds a status code and a data block that names a module and lists categories, each with a
 * numeric id, a name and a url.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class ReadingroomCategoryEntity implements Serializable{
	/**
	 * Category and Data are non-static inner classes, so each carries a reference to its enclosing
	 * entity.
	 */
	public class Category implements Serializable{
		private static final long serialVersionUID = 1L;

		public long catId;
		public String catName;
		public String url;
	}
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public String moduleName;
		public List<Category> categoryList;
	}
	private static final long serialVersionUID = 1L;

	public int code;
	public Data data;
	
	public ReadingroomCategoryEntity(){
		
	}
}
