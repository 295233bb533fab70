/*
 * Returns the lowercase hex MD5 of a string's default-charset bytes. It returns null if hashing
 * throws, which includes null input.
 */
package com.jd.cpa.security;

import java.security.MessageDigest;

public class Md5Util {
	
	public static String md5(String ct) {
		String returnStr = null;
		char[] toHex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			byte[] strTemp = ct.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] toHexChar = mdTemp.digest();
			int j = toHexChar.length;
			char[] str = new char[j * 2];
			int k = 0;
			// Each byte yields two hex characters, high nibble first: 0xAB gives 'a' then 'b'. The
			// mask drops the sign bits that >>> brings in.
			for (int i = 0; i < j; i++) {
				byte byte0 = toHexChar[i];
				str[k++] = toHex[byte0 >>> 4 & 0x000f];
				str[k++] = toHex[byte0 & 0x000f];
			}
			String s = new String(str);
			returnStr = s;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return returnStr;
	}

}
