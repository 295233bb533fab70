/*
 * Writes an input stream or a byte array to a file path, creating parent folders as needed. It
 * reports success as a boolean and logs any exception instead of throwing.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 把流或字节保存成文件。
 */
public class StreamToolBox {

    public static boolean saveStreamToFile(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        try {
            // The whole stream is buffered in memory before writing, and the finally block closes
            // the input stream whether or not the write succeeds, so callers must not reuse it.
            return saveStreamToFile(IOUtil.readAsBytes(in, null), path);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(in);
        }
    }

    public static boolean saveStreamToFile(byte[] bytes, String path) {
        if (bytes == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(out);
        }
    }
}
