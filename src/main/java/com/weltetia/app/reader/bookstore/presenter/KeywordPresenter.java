/*
 * Declares loading keyword results for a given keyword string.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface KeywordPresenter {

    void loadKeywords(String keyword);

}
