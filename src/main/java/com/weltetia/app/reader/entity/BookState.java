package com.weltetia.app.reader.entity;

/**
 * Reading position of one book. Every position part is kept as a string.
 */
public class BookState {
	                   
	public long book_id;			
	public String progress;    // 某某章 百分比		
	public String paragraph;  // 段落
	public String word;      //字
	public String state;     // 状态。
	public String char_; //某段某个字
}
