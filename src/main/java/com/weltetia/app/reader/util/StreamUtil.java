package com.weltetia.app.reader.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream as text. The third argument (a progress listener of the old version) may be
 * null and is not told anything here.
 */
public class StreamUtil {
    public static String readString(InputStream is, String charset, Object listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(charset == null ? "UTF-8" : charset);
    }
}
