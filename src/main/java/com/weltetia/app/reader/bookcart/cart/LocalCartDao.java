/*
 * Keeps a local book cart as a JSON array of SimplifiedDetail items in shared preferences under
 * "book_cart". Adding and removing both read the whole list through getCartItems, change it in
 * memory and write the whole list back.
 */
package com.weltetia.app.reader.bookcart.cart;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.SimplifiedDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LocalCartDao {
	
	
	public static List<SimplifiedDetail> getCartItems(Context context){
		
		List<SimplifiedDetail> cartItems = null;
		try {
			List<SimplifiedDetail> items = new ArrayList<SimplifiedDetail>();
			// The "{}" default marks a missing entry, so a cart never saved returns null, while a
			// saved empty "[]" returns an empty list.
			String json = SharedPreferencesUtils.getInstance().getString(context, "book_cart", "{}");
			JDLog.d("J", "LocalCartDao-->购物车信息::"+json);
			
			if(!json.equals("{}")){
				JSONArray array = new JSONArray(json);				
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						
						items.add(GsonUtils.fromJson(array.getString(i), SimplifiedDetail.class));
						
					}
				}else{
					JDLog.d("J", "bookcart is empty!");
				}
				// only a fully parsed cart is returned; on failure the result stays null
				cartItems = items;
			}
			
			
		} catch (Exception e) {
			JDLog.e("J", e.getMessage());
		}
		return cartItems;
	}
	
	public static boolean addToCart(Context context,SimplifiedDetail simplifiedDetail){
		List<SimplifiedDetail> cartItems = LocalCartDao.getCartItems(context);
		String json = "";
		// A null result also covers a stored cart that failed to parse, and in that case the new
		// list replaces the stored data.
		if(cartItems == null){
			cartItems = new ArrayList<SimplifiedDetail>();		
		}
		// Inserting at index 0 keeps the newest item first. No bookId check is done, so adding the
		// same book twice stores two entries.
		cartItems.add(0, simplifiedDetail);
		
		json = GsonUtils.toJson(cartItems);
		SharedPreferencesUtils.getInstance().putString(context, "book_cart", json);
				
		return true;
	}
	
	public static boolean removeFromCart(Context context,String[] bookIds){
		
		List<SimplifiedDetail> cartItems = LocalCartDao.getCartItems(context);
		// False is returned only when there is no readable cart; true is returned even if no id
		// matched.
		if(cartItems == null){
			return false;
		}
		
		// Matches are gathered first and removed after the loops, because removing from cartItems
		// while iterating over it would throw ConcurrentModificationException. For example, {"12"}
		// drops every item with bookId 12, and a non-numeric id makes parseLong throw.
		List<SimplifiedDetail> removeList = new ArrayList<SimplifiedDetail>();
		for(SimplifiedDetail item:cartItems){
			for(String bookId:bookIds){
				if(item.bookId == Long.parseLong(bookId)){
					removeList.add(item);
				}
			}
		}
		
		cartItems.removeAll(removeList);
		String json = GsonUtils.toJson(cartItems);
		SharedPreferencesUtils.getInstance().putString(context, "book_cart", json);
		
		return true;
	}
}
