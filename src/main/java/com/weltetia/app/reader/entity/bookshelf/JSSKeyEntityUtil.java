/*
 * Builds a JSSKeyEntity from app resources. First, the elements of the kArrs string array are
 * joined into a key. Each of the other four values is then decrypted with ThreeDESUtils under that
 * key. The access key and secret key come from string arrays whose elements are decrypted one by
 * one and joined in array order, while each bucket name comes from a single string resource.
 * initJssKey has to derive the key first because every decrypt call needs it.
 */
package com.weltetia.app.reader.entity.bookshelf;

import android.content.Context;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.utils.ThreeDESUtils;

public class JSSKeyEntityUtil {

	
	/**
	 * Joins the elements in order with no separator; an empty array gives an empty string.
	 */
	private static String generatetKey(Context context){
		StringBuilder builder = new StringBuilder();
		String[] kArrs = context.getResources().getStringArray(R.array.kArrs);
		if(kArrs != null && kArrs.length > 0){
			for(String s:kArrs){
				builder.append(s);
			}
		}
		
		return builder.toString();
	}
	
	private static String generatetAccesskey(Context context , String key) throws Exception{
		StringBuilder builder = new StringBuilder();
		String[] aArrs = context.getResources().getStringArray(R.array.aArrs);
		if(aArrs != null && aArrs.length > 0){
			// Each element is decrypted separately and the plain texts are joined. If any one
			// decrypt fails, the exception propagates and no partial string is returned.
			for(String s:aArrs){
				builder.append(ThreeDESUtils.decrypt(s,key));
			}
		}
		
		return builder.toString();
	}
	
	private static String generatetSecretkey(Context context, String key) throws Exception{
		StringBuilder builder = new StringBuilder();
		String[] sArrs = context.getResources().getStringArray(R.array.sArrs);
		if(sArrs != null && sArrs.length > 0){
			for(String s:sArrs){
				builder.append(ThreeDESUtils.decrypt(s,key));
			}
		}
		
		return builder.toString();
	}
	
	private static String generatetBucketNameForBooks(Context context, String key) throws Exception{
		
		// Unlike the two key values, each bucket name is a single resource decrypted in one call.
		return ThreeDESUtils.decrypt(context.getResources().getString(R.string.bb),key);
	}
	
	private static String generatetBucketNameForLog(Context context, String key) throws Exception{
		
		return ThreeDESUtils.decrypt(context.getResources().getString(R.string.bl),key);
	}
	
	/**
	 * 初始化ＪＳＳKey数据
	 */
	public static JSSKeyEntity initJssKey(Context context) throws Exception{
		// A null context returns null instead of throwing, so callers must handle both a null
		// result and an exception.
		if(context == null){
			return null;
		}
		JSSKeyEntity jssKeyEntity = new JSSKeyEntity();
		String key = generatetKey(context);

		// The four setters run in sequence. A decrypt failure at any step throws out of initJssKey
		// and discards the partly filled entity.
		jssKeyEntity.setAccesskey(generatetAccesskey(context, key));
		jssKeyEntity.setSecretkey(generatetSecretkey(context, key));
		jssKeyEntity.setBucketNameForBooks(generatetBucketNameForBooks(context, key));
		jssKeyEntity.setBucketNameForLog(generatetBucketNameForLog(context, key));
		
		return jssKeyEntity;
	}
}
