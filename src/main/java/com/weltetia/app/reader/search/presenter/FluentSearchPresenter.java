/*
 * Request for a paged, sorted flowing e-book search within a category.
 */
package com.weltetia.app.reader.search.presenter;

public interface FluentSearchPresenter {
    void searchFluent(String keyword, int pageIndex, String sort, int categoryId);
}
