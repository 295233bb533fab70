/*
 * Callback that receives raw result strings for store and shelf searches and suggestions, plus
 * their empty and error outcomes.
 */
package com.weltetia.app.reader.search.callback;

public interface SearchResultView {
    void showStoreBooks(String result, String keyword);

    void showShelfBooks(String result, String keyword);

    void showThinkResults(String result);

    void showStoreResults(String result, String keyword);

    void showShelfResults(String result, String keyword);

    void showStoreEmpty();

    void showShelfEmpty();

    void showStoreError();

    void showShelfError();

    void showCategoryEmpty();
}
