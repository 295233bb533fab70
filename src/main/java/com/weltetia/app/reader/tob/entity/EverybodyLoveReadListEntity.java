/*
 * Holds a status code, paging counts and a list of books, each with info text, a cover image, a
 * name, an id and an author.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class EverybodyLoveReadListEntity implements Serializable{
	public class Book implements Serializable{
		public String info;
		public String imageUrl;
		public String name;
		public long ebookId;
		public String author;
		
		public Book(){
			
		}
	}
	
	public String code;
	public int totalCount;//全部书籍数目
	public int currentPage;//当前页码
	public int pageSize;
	public List<Book> bookList;
	
	public EverybodyLoveReadListEntity(){
		
	}
}
