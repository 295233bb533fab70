/*
 * Opens file input streams and reads available byte counts, logging each attempt and swallowing
 * failures so callers get null or 0 instead of an exception.
 */
package com.taltevik.jss.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static InputStream getFileInputStream(File file) {
        InputStream inputStream = null;
        try {
            Log.i("[FileUtil] [getFileInputStream fileName: ", file.getName() + "]");
            inputStream = new FileInputStream(file);
        }catch (Exception e){
            Log.e("[FileUtil] [getFileInputStream fileName: ", "failed]", e);
        }
        // Null when the file cannot be opened, for example when it is missing or unreadable; the
        // caller owns and must close a returned stream.
        return inputStream;
    }


    public static InputStream getFileInputStream(String fileName) {
        File file = new File(fileName);
        InputStream inputStream = null;
        try {
            Log.i("[FileUtil] [getFileInputStream fileName: ", fileName + "]");
            inputStream = new FileInputStream(file);
        }catch (Exception e){
            Log.e("[FileUtil] [getFileInputStream fileName: ", fileName + "]", e);
        }
        return inputStream;
    }

    public static int getAvailableBytes(InputStream inputStream) {
        int available = 0;
        try {
            // available() is only an estimate of the bytes readable without blocking; only
            // IOException is caught, so a null stream throws.
            available = inputStream.available();
            Log.i("[FileUtil] [showAvailableBytes available: ",available + "]");
        }catch (IOException e) {
            Log.e("[FileUtil] [showAvailableBytes available: ", "failed]", e);
        }
        return available;
    }
}
