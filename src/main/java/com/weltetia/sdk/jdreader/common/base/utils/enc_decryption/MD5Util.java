/*
 * Hashes the UTF-8 bytes of text with MD5 and returns 32 uppercase hex characters, or null for
 * null input or any failure.
 */
package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

import java.security.MessageDigest;

/**
 * MD5 摘要，输出大写十六进制。
 */
public class MD5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking after the shift strips sign extension: byte 0xAB is -85, shifting gives
                // -6, and & 0x0f gives 10, the digit A.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
