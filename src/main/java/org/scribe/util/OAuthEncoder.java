/*
 * Static UTF-8 helpers around URLEncoder and URLDecoder; encode turns form encoding into RFC 3986
 * percent-encoding, and both first pass their input to OAuthPreconditions.checkNotNull.
 */
package org.scribe.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.scribe.exceptions.OAuthException;

/**
 * 按 RFC 3986 进行百分号编码（OAuth 要求的形式）
 */
public class OAuthEncoder {
	private static final String CHARSET = "UTF-8";

	private OAuthEncoder() {
	}

	/**
	 * Example: "a b*~" becomes "a+b*%7E" after URLEncoder, then "a%20b%2A~". A literal "+" in the
	 * input is already "%2B", so only spaces are rewritten.
	 */
	public static String encode(String plain) {
		OAuthPreconditions.checkNotNull(plain, "Cannot encode null object");
		try {
			// URLEncoder writes form encoding; OAuth wants "%20" for space, "~" kept and "*"
			// encoded.
			return URLEncoder.encode(plain, CHARSET).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException("Charset not found while encoding string: " + CHARSET, e);
		}
	}

	public static String decode(String encoded) {
		OAuthPreconditions.checkNotNull(encoded, "Cannot decode null object");
		try {
			return URLDecoder.decode(encoded, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException("Charset not found while decoding string: " + CHARSET, e);
		}
	}
}
