/*
 * Turns a book-detail server response into a BookInforDetailEntity whose public fields hold the
 * book's data. The HttpUtil.ResultObject overload takes the JSON text out through DataParser,
 * builds a JSONObject and passes it to the JSONObject overload. That overload reads each key
 * constant through the DataParser helpers. Both overloads can return null, for an empty or
 * unparsable response, a null object or a bookId of -1, so callers must check the result.
 */
package com.weltetia.app.reader.entity;

import android.text.TextUtils;

import com.weltetia.app.reader.data.DataParser;
import com.weltetia.app.reader.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInforDetailEntity {

	/**
	 * 图书ID
	 */
	public final static String KEY_BOOKID = "bookId";
	/**
	 * 书的logo
	 */
	public final static String KEY_LOGO = "logo";
	/**
	 * 书名
	 */
	public final static String KEY_BOOK_NAME = "bookName";
	/**
	 * 作者
	 */
	public final static String KEY_AUTHOR = "author";
	public final static String KEY_KB = "kb";
	/**
	 * 价格
	 */
	public final static String KEY_PRICE = "price";
	/**
	 * 星级
	 */
	public final static String KEY_STAR = "star";
	/**
	 * 总页数
	 */
	public final static String KEY_PAGES = "pages";
	/**
	 * 京东价
	 */
	public final static String KEY_JDPRICE = "jdPrice";
	/**
	 * 电子版
	 */
	public final static String KEY_EPRICE = "eprice";
	/**
	 * 更多
	 */
	public final static String KEY_INFO = "info";
	/**
	 * 尺寸
	 */
	public final static String KEY_SIZE = "size";

	/**
	 * 图书类型
	 */
	public final static String KEY_TYPE = "type";
	/**
	 * 库存ID
	 */
	public final static String KEY_STOCK = "stocksAddressId";
	/**
	 * 库存状态
	 */
	public final static String KEY_STOCKS_STATUS = "stocksAddressStatus";
	public final static String KEY_FORMAT = "format";




	/**
	 * 图书ID
	 */
	public int bookId;
	/**
	 * 书的logo
	 */
	public String logoUrl;
	/**
	 * 书名
	 */
	public String bookName;
	/**
	 * 作者
	 */
	public String author;
	/**
	 * 图书类型
	 */
	public int type;
	/**
	 * 尺寸
	 */
	public int size;
	public String kb;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 星级
	 */
	public int star;
	/**
	 * 总页数
	 */
	public String pages;
	/**
	 * 京东价
	 */
	public String jdPrice;
	/**
	 * 电子版价格
	 */
	public String eprice;
	/**
	 * 更多
	 */
	public String info;
	/**
	 * 库存ID
	 */
	public String stocksAddressId;
	/**
	 * 库存状态
	 */
	public String stocksAddressStatus;
	/**
	 * 格式
	 */
	public String format;


	public String formatString;



	/**
	 * 将返回的接口 ,解析成 BookInforDetailEntity 实例对象
	 */
	public static final BookInforDetailEntity parse(final HttpUtil.ResultObject response){		
		// Stays null when the extracted JSON text is empty or the JSONObject constructor throws,
		// so both cases return null.
		BookInforDetailEntity entity = null;
		String jsonString = DataParser.getJsonString(response);
		if(!TextUtils.isEmpty(jsonString)){
			try {
				JSONObject jsonObject = new JSONObject(jsonString);		
				entity = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}					
		}	

		return entity;
	}

	public static final BookInforDetailEntity parse(final JSONObject jsonObject) {
		if(jsonObject != null){  
			BookInforDetailEntity entity = null;
			try {
				int bookId = DataParser.getInt(jsonObject, KEY_BOOKID);
				// A bookId of -1 counts as missing: no entity is built and the method returns
				// null.
				if(bookId != -1){//需要图书ID
					entity = new BookInforDetailEntity();			
					entity.bookId = bookId;
					// Numeric keys go through getInt and the others through getString, so pages,
					// price and kb keep the text DataParser returns.
					entity.type = DataParser.getInt(jsonObject, KEY_TYPE);     //类型
					entity.logoUrl = DataParser.getString(jsonObject, KEY_LOGO);
					entity.bookName = DataParser.getString(jsonObject, KEY_BOOK_NAME);
					entity.author = DataParser.getString(jsonObject, KEY_AUTHOR); //作者
					entity.size = DataParser.getInt(jsonObject, KEY_SIZE); 	   //尺寸

					entity.kb = DataParser.getString(jsonObject, KEY_KB);
					entity.price = DataParser.getString(jsonObject, KEY_PRICE);
					entity.star = DataParser.getInt(jsonObject, KEY_STAR);

					entity.pages = DataParser.getString(jsonObject, KEY_PAGES);

					// The raw text is read first only to test whether it is empty. An empty value
					// becomes a fixed no-quote label. Otherwise the price is read again as a
					// double, so if getDouble yields 59, String.valueOf stores the text "59.0".
					String jdPrice = DataParser.getString(jsonObject, KEY_JDPRICE);
					if (TextUtils.isEmpty(jdPrice)) {
						entity.jdPrice = "暂无报价";
					} else {
						entity.jdPrice = String.valueOf(DataParser.getDouble(jsonObject, KEY_JDPRICE));
					}
					String eprice = DataParser.getString(jsonObject, KEY_EPRICE);
					entity.eprice = eprice;

					entity.stocksAddressId = DataParser.getString(jsonObject, KEY_STOCK);
					entity.stocksAddressStatus = DataParser.getString(jsonObject, KEY_STOCKS_STATUS);

					//书的详细介绍
					entity.info = DataParser.getString(jsonObject, KEY_INFO); 



				}		
				return entity;
			} catch (Exception ex) {
				// An exception after construction returns the entity with only the fields assigned
				// so far. Later fields keep their defaults: null strings and zero ints.
				ex.printStackTrace();
				return entity;
			}
		}	

		// Reached only for a null jsonObject.
		return null;

	}
}
