package com.elnonex.jebkit;

/**
 * 书籍基本信息，由 NativeJeb.JEBGetBookInfo 填写
 */
public class BookInfo {
	public String book_name;        // 书名
	public String book_author;      // 作者
	public String book_publisher;   // 出版社
	public String book_description; // 简介
	public int chapter_count;       // 章数
}
