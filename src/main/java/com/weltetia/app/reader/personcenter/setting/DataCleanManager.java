/*
 * Measures and clears the app's internal and external cache directories. getTotalCacheSize sums
 * both trees with getFolderSize and formats the byte count with getFormatSize, while clearAllCache
 * empties both trees with deleteDir. The external directory is touched only while external storage
 * is mounted.
 */
package com.weltetia.app.reader.personcenter.setting;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部和外部缓存目录的大小、清除
 */
public class DataCleanManager {

    /** 两个缓存目录合计的大小，如 "0K"、"12.35MB" */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null, and both getFolderSize and deleteDir treat null as
        // contributing nothing.
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** 删掉目录下的所有内容，目录本身保留 */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory;
            // the boolean from delete is not checked, so anything that cannot be removed stays
            // without notice.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and that case counts as size 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Each unit is tried in turn, and the first value below 1 selects the previous unit,
        // rounded half-up to two places: 512 bytes give "0K", 1536 give "1.50KB", and 12,949,914
        // give "12.35MB".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
