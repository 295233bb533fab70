/*
 * Checks storage bucket names and object keys. It returns the accepted value, or throws
 * IllegalArgumentException with the message for the first rule that is broken.
 */
package com.taltevik.jss.android.util;

import java.util.regex.Pattern;

public class ValidateValue {

	private static final String PATTERN = "^([^\\/]([\\w\\u4e00-\\u9fa5\\/\\.\\-]{0,100}))$";
	
	private static final Pattern BUCKET_NAME_PATTERN = Pattern
			.compile("^[a-z0-9\\.\\-]{3,63}$");

	private static final Pattern IP = Pattern
			.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");
	
	private static final Pattern OBJECT_KEY_PATTERN = Pattern
			.compile(PATTERN);

	public static String validateBucketName(String buckeetName)
			throws IllegalArgumentException {
		if (buckeetName == null) {
			throw new IllegalArgumentException("Bucket name cannot be null");
		}
		if (!buckeetName.toLowerCase().equals(buckeetName)) {
			throw new IllegalArgumentException(
					"Bucket name should not contain uppercase characters");
		}
		if (buckeetName.endsWith("-") || buckeetName.endsWith(".")) {
			throw new IllegalArgumentException(
					"Bucket name should not end with '-' or '.'");
		}
		if (buckeetName.startsWith("-") || buckeetName.startsWith(".")) {
			throw new IllegalArgumentException(
					"Bucket name should not end start '-' or '.'");
		}
		if (buckeetName.contains("..")) {
			throw new IllegalArgumentException(
					"Bucket name should not contain two adjacent periods");
		}
		if (buckeetName.contains("-.") || buckeetName.contains(".-")) {
			throw new IllegalArgumentException(
					"Bucket name should not contain dashes next to periods");
		}
		if (IP.matcher(buckeetName).matches()) {
			throw new IllegalArgumentException(
					"Bucket name should not like a IP address");
		}
		// The last check allows 3 to 63 characters of lowercase letters, digits, dots and dashes.
		// "ab" passes every earlier check but fails here.
		if (!BUCKET_NAME_PATTERN.matcher(buckeetName).find()) {
			throw new IllegalArgumentException("Bucket name unavailable :"+buckeetName);
		}
		return buckeetName;
	} 
	
	public static String validateObjectKey(String objectKey)
	{
		// Backslashes become slashes first, so "a\b" is checked and returned as "a/b", and a null
		// key throws NullPointerException. The key must not start with a slash, and after its
		// first character it allows up to 100 word, CJK, slash, dot or dash characters. Double
		// slashes and spaces are rejected.
		String s = objectKey.replaceAll("\\\\", "/");
		//可以根据需求添加其它的限制条件
		if(!OBJECT_KEY_PATTERN.matcher(s).find()||s.contains("//") || s.contains(" "))
		{
			throw new IllegalArgumentException("Object key is Illegal");
		}
		
		return s;
	}
}
