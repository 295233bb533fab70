package com.weltetia.app.reader.util;

import android.util.Base64;

/**
 * Base64 of the old partner values.
 */
public class ByteCodec {
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
