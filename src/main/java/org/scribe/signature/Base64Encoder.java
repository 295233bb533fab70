/*
 * Lazily created shared instance that turns raw signature bytes into one-line Base64 using
 * Android's NO_WRAP flag.
 */
package org.scribe.signature;

import android.util.Base64;

/**
 * 把签名的原始字节编码为 Base64 文本（不换行）
 */
public class Base64Encoder {
	private static Base64Encoder instance;

	private Base64Encoder() {
	}

	public static synchronized Base64Encoder getInstance() {
		if (instance == null) {
			instance = new Base64Encoder();
		}
		return instance;
	}

	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
