/*
 * Holds one search result: a logo URL, a click parameter and an isOut flag kept as text. parse
 * reads these three keys through DataParser and returns null only for a null object. getImageUrl
 * returns the logo URL, while getHomeImageUrl always returns null.
 */
package com.weltetia.app.reader.entity;

import com.weltetia.app.reader.data.DataParser;

import org.json.JSONObject;

public class SearchResultEntity extends Entity {
	public static final String KEY_LOGO_URL = "logoUrl";	
	public static final String KEY_CLICK_URL = "clickParam";	
	public static final String KEY_IS_OUT = "isOut";
	
	public String logoUrl;
	public String clickUrl;
	public String isOut;

	@Override
	public String getImageUrl() {
		return logoUrl;
	}

	@Override
	public String getHomeImageUrl() {
		return null;
	}

	public static final SearchResultEntity parse(JSONObject json) {
		SearchResultEntity entity = null;
		if (json != null) {
			try {
				entity = new SearchResultEntity();

				entity.logoUrl = DataParser.getString(json, KEY_LOGO_URL);
				entity.clickUrl = DataParser.getString(json, KEY_CLICK_URL);
				entity.isOut= DataParser.getString(json, KEY_IS_OUT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
}
