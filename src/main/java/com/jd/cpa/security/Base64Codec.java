package com.jd.cpa.security;

import android.util.Base64;

/**
 * Base64 with the flag values of android.util.Base64 (0 default, 2 no wrap, 11 URL-safe without
 * padding or wrap); the work is done by android.util.Base64.
 */
public class Base64Codec {

    private Base64Codec() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] decodeBytes(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
