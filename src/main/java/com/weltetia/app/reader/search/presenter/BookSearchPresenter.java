/*
 * Requests for paged store search, suggestions and hot words on a search screen.
 */
package com.weltetia.app.reader.search.presenter;

public interface BookSearchPresenter {
    void searchBooksPaged(String keyword, int pageIndex, int pageSize, String sort, boolean isSearchEvent);

    void searchThink(String keyword);

    void searchHotWords(int searchType, String sessionId);
}
