/*
 * Reads an input stream fully into memory in 8 KB chunks, reporting each chunk to an optional
 * listener, and closes streams without throwing. readAsString decodes the collected bytes with a
 * named charset, and the image and file helpers in this package reuse readAsBytes and closeStream.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具。
 */
public class IOUtil {

    /** 读取进度回调，可为 null */
    public interface ProgressListener {
        /**
         * incremental is the size of the latest read and cumulant the running total, so reads of
         * 8192 and then 100 bytes report (8192, 8192) and then (100, 8292).
         */
        void notifyProgress(int incremental, int cumulant);
    }

    public static byte[] readAsBytes(InputStream is, ProgressListener listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        int total = 0;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
            if (listener != null) {
                listener.notifyProgress(len, total);
            }
        }
        return out.toByteArray();
    }

    public static String readAsString(InputStream is, String encode, ProgressListener listener) throws IOException {
        return new String(readAsBytes(is, listener), encode);
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
