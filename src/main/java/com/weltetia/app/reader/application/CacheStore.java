/*
 * Stores strings as files in one directory under the app's cache directory; the directory is
 * chosen by name in create. Every operation maps the key to a file through file(), so put,
 * getAsString and remove agree on where an entry lives. All of them are synchronized on the store,
 * so one instance never reads a file while it writes it. I/O errors are printed and swallowed, and
 * getAsString then returns null.
 */
package com.weltetia.app.reader.application;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small named cache on disk: one directory under the app's cache directory per name, one file
 * per key. Used for the bookstore pages and the gift-bag data.
 */
public class CacheStore {

    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
    }

    public static CacheStore create(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new CacheStore(dir);
    }

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value deletes the entry, so getAsString afterwards returns null.
        if (value == null) {
            remove(key);
            return;
        }
        OutputStream out = null;
        try {
            // The directory is made again here, since the platform may have cleared the cache
            // directory after create.
            dir.mkdirs();
            out = new FileOutputStream(file(key));
            // Text is written as UTF-8 and read back as UTF-8 below; FileOutputStream replaces any
            // earlier content of the file.
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The stored text, or null when the key has nothing.
     */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is sized from the file length. The loop reads until the buffer is full or
            // read returns nothing more, e.g. a 5-byte file may come in 3 and then 2 bytes.
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            // Only the bytes actually read are decoded, so a short read gives just that text.
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when there was no such file or it could not be deleted.
        return file(key).delete();
    }

    /**
     * Deletes every entry of this cache.
     */
    public synchronized void clear() {
        // listFiles gives null when the directory is missing or cannot be listed; there is then
        // nothing to delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        // Files are named by the key's hashCode, e.g. key "a" becomes file "97"; two keys with the
        // same hash share one file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
