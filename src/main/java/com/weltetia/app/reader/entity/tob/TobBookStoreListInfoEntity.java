/*
 * Public String fields for one book entry. Here ebookId is kept as text, not as a number.
 */
package com.weltetia.app.reader.entity.tob;

public class TobBookStoreListInfoEntity {

	public String logo;

	/**
	 * 图书ID
	 */
	public String ebookId;
	/**
	 * 图书名称
	 */
	public String ebookName;
	/**
	 * 图书作者
	 */
	public String author;
	/**
	 * 图书描述
	 */
	public String content;

}
