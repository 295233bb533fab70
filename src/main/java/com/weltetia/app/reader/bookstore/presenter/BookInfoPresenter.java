/*
 * Declares reading a single book's info and updating it, both keyed by the book id.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface BookInfoPresenter {

    void loadBookInfo(long bookId);

    void updateBookInfo(long bookId, String action, String pageFlipping, String fullScreen);

}
