/*
 * Declares searching books by a word with two integer paging arguments.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface SearchPresenter {

    void searchBooks(String word, int start, int result);

}
