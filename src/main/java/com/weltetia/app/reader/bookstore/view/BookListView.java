/*
 * Callbacks a book-list screen implements to show loading and receive raw results.
 */
package com.weltetia.app.reader.bookstore.view;

public interface BookListView {
    void showLoading();

    void onLoadSuccess(String result);

    void onLoadError(String result);

    void hideLoading();

}
