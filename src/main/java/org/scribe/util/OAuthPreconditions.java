/*
 * Static argument checks that throw IllegalArgumentException with the caller's message, or with a
 * default message when that one is null or blank.
 */
package org.scribe.util;

import java.util.regex.Pattern;

/**
 * 参数验证的公共功能集合
 */
public class OAuthPreconditions {
	private static final String DEFAULT_MESSAGE = "Received an invalid parameter";
	private static final Pattern URL_PATTERN = Pattern
			.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");

	private OAuthPreconditions() {
	}

	public static void checkNotNull(Object target, String errorMsg) {
		check(target != null, errorMsg);
	}

	public static void checkNotEmpty(String string, String errorMsg) {
		check(string != null && !string.trim().equals(""), errorMsg);
	}

	public static void checkValidUrl(String url, String errorMsg) {
		checkNotEmpty(url, errorMsg);
		check(isValidUrl(url), errorMsg);
	}

	public static void checkValidUrlOrOob(String url, String errorMsg) {
		checkNotEmpty(url, errorMsg);
		// "oob" in any case, for example "OOB", skips the URL pattern.
		if (url.compareToIgnoreCase("oob") != 0) {
			check(isValidUrl(url), errorMsg);
		}
	}

	private static boolean isValidUrl(String url) {
		return URL_PATTERN.matcher(url).matches();
	}

	private static void check(boolean condition, String errorMsg) {
		if (errorMsg == null || errorMsg.trim().length() <= 0) {
			errorMsg = DEFAULT_MESSAGE;
		}
		if (!condition) {
			throw new IllegalArgumentException(errorMsg);
		}
	}
}
