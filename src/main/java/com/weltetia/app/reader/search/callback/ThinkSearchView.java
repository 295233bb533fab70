/*
 * Callback for book, shelf and hot keyword results, and for their empty or error outcomes.
 */
package com.weltetia.app.reader.search.callback;

public interface ThinkSearchView {
    void showThinkBooks(String result, String keyword);

    void showThinkShelf(String result, String keyword);

    void showThinkKeywords(String result);

    void showStoreEmpty();

    void showThinkShelfEmpty();

    void showThinkError();
}
