package com.weltetia.app.reader.localreading;

import com.elnonex.jebkit.CatalogInfo;

/**
 * Gives the catalog of the open book.
 */
public interface CatalogProvider {
    CatalogInfo[] getCatalogInfos();
}
