/*
 * Pairs an itemName with a drawableId, both set by the constructor.
 */
package com.weltetia.app.reader.entity;

public class MyJDItem {

	public String itemName;
	public int drawableId;
	
	public MyJDItem(String itemName,int drawableId){
		this.itemName=itemName;
		this.drawableId=drawableId;
	}
	
}
