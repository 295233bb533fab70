/*
 * A public-field holder for an int code and a Data payload that names a module and lists Book
 * entries. Data and Book are inner classes, so creating one requires an enclosing instance.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class EverybodyLoveReadEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public class Data  implements Serializable{
		public String moduleName;
		public List<Book> bookList;
	}
	public class Book implements Serializable {

		private static final long serialVersionUID = 1L;
		public long ebookId;
		public String imageUrl;
		public String author;
		public String name;
	}

	 public int code;
	 public Data data;


}
