/*
 * Converts between byte arrays and lowercase hex text, and appends key=value pairs to a query
 * string.
 */
package com.weltetia.app.reader.util;

/**
 * Hex Codec - HEX字节编解码
 *
 */
public class HexCodec {

	private static final String HEX_DIGITS = "0123456789abcdef";

	private HexCodec() {

	}

	/**
	 * Convert bytes to Hex strings
	 *
	 */
	public static String toHex(byte[] bArray) {

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bArray.length; i++) {

			// The mask after the unsigned shift drops the sign bits, so byte 0xAB (-85) becomes
			// 'a' and then 'b'.
			sb.append(HEX_DIGITS.charAt((bArray[i] >>> 4) & 0xF));
			sb.append(HEX_DIGITS.charAt(bArray[i] & 0xF));

		}

		return sb.toString();
	}

	/**
	 * Convert Hex strings to bytes
	 *
	 */
	public static byte[] fromHex(String hex) {

		// Two characters make one byte; an odd trailing character is ignored.
		byte[] dest = new byte[hex.length() / 2];

		for (int i = 0, j = 0; i < dest.length; i++, j += 2) {
			dest[i] = (byte) ((Character.digit(hex.charAt(j), 16) << 4)
					| Character.digit(hex.charAt(j + 1), 16));
		}

		return dest;
	}
	/**
	 * 向查询串追加key=value参数，已有内容时以&连接，value为空时不追加。
	 */
	public static String appendQueryParam(String url ,String key,String value){
		// For example, ("a=1", "b", "2") gives "a=1&b=2", and an empty url gives "b=2".
		if(!url.equals("")) {
			if(!value.equals("")) url = url +"&"+key+"="+value;
		} else {
			if(!value.equals("")) url = key+"="+value;
		}
		return url;
	}
}
