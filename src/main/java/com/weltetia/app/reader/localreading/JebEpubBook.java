/*
 * Asks the native engine for a book's info and catalog on first use and caches both. The
 * constructor makes this book JebBook.current.
 */
package com.weltetia.app.reader.localreading;

import android.os.Environment;

import com.elnonex.jebkit.BookInfo;
import com.elnonex.jebkit.CatalogInfo;
import com.elnonex.jebkit.NativeJeb;

import java.io.File;

/**
 * An EPUB or TXT book read through the native book engine; info and catalog are asked from it
 * once for ReadConfig.bookPath.
 */
public class JebEpubBook extends JebBook {
    private BookInfo bookInfo;
    private CatalogInfo[] catalogs;

    public JebEpubBook() {
        super();
    }

    /**
     * Makes a folder named jebook_cache/name under external storage, such as jebook_cache/font,
     * and returns its absolute path. mkdirs leaves an existing folder as it is.
     */
    static String cacheDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "jebook_cache" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public BookInfo getBookInfo() {
        // Filled on the first call only. ReadConfig.bookPath is read at that moment, so a later
        // path change does not reach this object.
        if (bookInfo == null) {
            bookInfo = new BookInfo();
            NativeJeb.JEBGetBookInfo(ReadConfig.bookPath, bookInfo, cacheDir("tmp"), cacheDir("font"), cacheDir("cache"));
        }
        return bookInfo;
    }

    @Override
    public CatalogInfo[] getCatalogs() {
        if (catalogs == null) {
            catalogs = NativeJeb.JEBGetCatalogData(ReadConfig.bookPath, cacheDir("tmp"), cacheDir("font"), cacheDir("cache"));
            // A null answer becomes an empty array, so callers never get null.
            if (catalogs == null) {
                catalogs = new CatalogInfo[0];
            }
        }
        return catalogs;
    }
}
