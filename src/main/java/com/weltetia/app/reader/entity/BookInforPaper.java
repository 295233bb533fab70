/*
 * Adds format, size and two price text fields to BookInforEntity for paper books.
 */
package com.weltetia.app.reader.entity;

/**
 * 纸质书实体类
 */
public class BookInforPaper extends BookInforEntity{
	
	String format;
	String size;
	//京东价
	String jdPrice;
	//电子版价格
	String ePrice;
}
