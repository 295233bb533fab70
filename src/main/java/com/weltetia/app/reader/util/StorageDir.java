package com.weltetia.app.reader.util;

import android.content.Context;

import java.io.File;

/**
 * A file under one of the old version's storage folders (ROOT: the app's own external folder, or
 * its files folder when there is no external storage).
 */
public class StorageDir {
    public static final int ROOT = 0;
    public static final int BOOKS = 1;
    public static final int IMAGES = 2;

    private final int type;
    private String fileName = "";

    public StorageDir(int type) {
        this.type = type;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final File getDir() {
        Context context = ContextHolder.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = type == BOOKS ? new File(root, "books") : type == IMAGES ? new File(root, "images") : root;
        dir.mkdirs();
        return dir;
    }

    public final String getPath() {
        return new File(getDir(), fileName).getAbsolutePath();
    }
}
