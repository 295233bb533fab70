/*
 * Thin wrappers over android.util.Base64. Encoding emits a single line with no line breaks;
 * decoding uses the DEFAULT flags and throws IllegalArgumentException on malformed input.
 */
package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

/**
 * Base64 编解码（标准字母表，不换行）。
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(byte[] source) {
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }
}
