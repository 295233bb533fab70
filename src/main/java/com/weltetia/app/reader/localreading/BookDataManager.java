package com.weltetia.app.reader.localreading;

import com.elnonex.jebkit.CatalogInfo;

import java.util.List;

/**
 * Data of the navigation screen: the catalog of the open book and the local book list.
 */
public class BookDataManager {

    public static CatalogProvider getCatalogProvider() {
        return new CatalogProvider() {
            @Override
            public CatalogInfo[] getCatalogInfos() {
                return JebBook.current == null ? null : JebBook.current.getCatalogs();
            }
        };
    }

    /**
     * Fills items with the local books, the open one first.
     */
    public static void loadItems(List items, long currentBookId) {
        List<LocalBookItem> all = LocalBookManager.getInstance().getItems();
        for (LocalBookItem item : all) {
            if (item.id == currentBookId) {
                items.add(item);
            }
        }
        for (LocalBookItem item : all) {
            if (item.id != currentBookId) {
                items.add(item);
            }
        }
    }
}
