/*
 * A public-field holder for an int code plus Data. Data names a module and a column, carries a
 * showType int that is not interpreted here, and holds a totalCount and the Book list. Nothing
 * ties totalCount to the size of bookList.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class ReadingroomBookListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public String moduleName;

		public String columnName;

		public int columnId;

		public int showType;

		public int totalCount;

		public List<Book> bookList;
	}

	public class Book implements Serializable {

		private static final long serialVersionUID = 1L;

		public long ebookId;

		public String ebookName;

		public String imageUrl;

		public String author;

		public String summary;
	}

}
