package com.weltetia.app.reader.localreading;

import com.elnonex.jebkit.BookInfo;
import com.elnonex.jebkit.CatalogInfo;

/**
 * The book open in the native book engine. Only one book is open at a time: current.
 */
public abstract class JebBook {
    public static JebBook current;

    protected JebBook() {
        current = this;
    }

    public abstract BookInfo getBookInfo();

    public abstract CatalogInfo[] getCatalogs();
}
