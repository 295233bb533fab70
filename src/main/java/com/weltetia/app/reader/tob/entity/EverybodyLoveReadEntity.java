/*
 * Holds a status code and one data block with a module name and its list of books.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class EverybodyLoveReadEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Book and Data are non-static inner classes, so each instance refers to the
	 * EverybodyLoveReadEntity that encloses it.
	 */
	public class Book implements Serializable{
		private static final long serialVersionUID = 1L;

		public long ebookId;
		public String name;
		public String author;
		public String imageUrl;

		public Book(){
		}
	}

	public class Data implements Serializable{

		public String moduleName;

		public List<Book> bookList;

		public Data(){
		}
	}

	public int code;
	public Data data;
}
