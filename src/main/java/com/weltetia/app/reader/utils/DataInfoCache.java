package com.weltetia.app.reader.utils;

import android.content.Context;

import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of shelf entries in a file of the app's cache directory, so a screen can show its
 * last list again after it was torn down.
 */
public class DataInfoCache {

    private static File cacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static void saveListCache(Context context, List<BookShelfEntity> list, String name) {
        if (context == null || list == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(cacheFile(context, name)));
            out.writeObject(new ArrayList<BookShelfEntity>(list));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The saved list, or null when nothing was saved under that name or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static List<BookShelfEntity> loadListCache(Context context, String name) {
        if (context == null) {
            return null;
        }
        File file = cacheFile(context, name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (List<BookShelfEntity>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
