/*
 * Public-field holder for book ids, names, prices and logos, with no accessors or validation.
 */
package com.weltetia.sdk.jdreader.common.entity;

public class SimplifiedDetail {
	public long bookId;
	public long paperBookId;
	public long ebookId;
	public String bookName;
	public String author;
	public double price;
	public double orgJdPrice;
	public double jdPrice;
	public String logo;
	public String largeLogo;
}
