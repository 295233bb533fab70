/*
 * Describes a book in the trial-reading list, adding size and two integer prices to
 * BookInforEntity. parse delegates to parse_2, which reads fixed JSON keys through DataParser into
 * inherited fields and the local ones. A null object or a bookId of -1 yields null. An exception
 * after construction returns the entity filled up to the failing key.
 */
package com.weltetia.app.reader.entity;

import com.weltetia.app.reader.data.DataParser;

import org.json.JSONObject;

/**
 * 我的京东，图书试阅
 */
public class MyJDTryReadBook extends BookInforEntity {
	public static final String KEY_SIZE = "size";
	public static final String KEY_HPRICE = "hprice";
	public static final String KEY_WPRICE = "wprice";
	
	public int size = 0;
	public int hprice;
	public int wprice;
	
	/**
	 * Declared as returning BookInforEntity, but the object is always a MyJDTryReadBook or null.
	 */
	public static BookInforEntity parse(JSONObject jsonObject){
		return MyJDTryReadBook.parse_2(jsonObject);
	}
	public static MyJDTryReadBook parse_2(final JSONObject jsonObject) {
		
		if(jsonObject != null){
			MyJDTryReadBook entity = null;
			try {
				int bookId = DataParser.getInt(jsonObject, "bookId");
				if(bookId != -1){//需要图书ID
					entity = new MyJDTryReadBook();			
					entity.bookid = bookId;
					// Key names differ from field names here: imgUrl fills picUrl.
					entity.picUrl = DataParser.getString(jsonObject, "imgUrl");
					entity.name = DataParser.getString(jsonObject, "name");
					entity.author = DataParser.getString(jsonObject, "author");
					entity.size =DataParser.getInt(jsonObject, KEY_SIZE);
					entity.star =DataParser.getInt(jsonObject, "star");
					entity.bookType=DataParser.getInt(jsonObject, "bookType");
					entity.hprice=DataParser.getInt(jsonObject, KEY_HPRICE);
					entity.wprice=DataParser.getInt(jsonObject, KEY_WPRICE);
				}
				return entity;
			} catch (Exception ex) {
				ex.printStackTrace();
				return entity;
			}
			
		}		
		return null;
		
		  
	}

}
