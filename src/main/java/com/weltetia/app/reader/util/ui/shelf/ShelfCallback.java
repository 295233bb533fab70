package com.weltetia.app.reader.util.ui.shelf;

/**
 * The screen of the shelf's category menu: the category shown, and the bought-books screen.
 */
public interface ShelfCallback {
    String getCategory();

    void setCategory(String category);

    void openPurchasedTab(int tabId);
}
