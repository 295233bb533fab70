/*
 * A public-field holder for one page of books: a text code, a total, the page number, the page
 * size and the entries. Nothing checks the counts against bookList.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class EverybodyLoveReadListEntity implements Serializable {

	public String code;
	public int totalCount;
	public int currentPage;
	public int pageSize;
	public List<Book> bookList;

	public class Book implements Serializable {

		public long ebookId;
		public String imageUrl;
		public String name;
		public String author;
		public String info;
	}
}
