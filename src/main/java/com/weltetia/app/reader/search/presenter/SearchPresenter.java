/*
 * Requests for typed store search, first-page search and category-based results.
 */
package com.weltetia.app.reader.search.presenter;

public interface SearchPresenter {
    void searchBookStore(int categoryId, int pageIndex, String keyword, int target);

    void searchBookshelf(String keyword, int target);

    void searchByCategory(int categoryId, String keyword);
}
