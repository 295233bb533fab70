/*
 * Resolves a root folder once, preferring the app's external files folder and falling back to
 * internal files, then hands out named subfolders that are created on demand. The cache folder is
 * chosen separately on each call.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录：优先外部存储的应用目录，不可用时用内部存储。
 */
public class StoragePath {

    private static File rootDir;

    public static void init(Context context) {
        getRootDir(context);
    }

    private static synchronized File getRootDir(Context context) {
        // The root is fixed by the first call and kept for the life of the process, so external
        // storage that becomes available later does not move it; init only makes this choice
        // early.
        if (rootDir == null) {
            File external = context.getExternalFilesDir(null);
            rootDir = external != null ? external : context.getFilesDir();
        }
        return rootDir;
    }

    private static File dir(Context context, String name) {
        File dir = new File(getRootDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getNetTextDir(Context context) {
        return dir(context, "nettext");
    }

    public static File getImageDir(Context context) {
        return dir(context, "image");
    }

    public static File getDocumentDir(Context context) {
        return dir(context, "document");
    }

    /** 缓存目录；internal 为 true 时用内部缓存 */
    public static File getCachesDir(Context context, boolean internal) {
        if (!internal && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }
}
