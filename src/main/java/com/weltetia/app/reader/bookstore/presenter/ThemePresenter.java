/*
 * Declares loading the store's main theme module.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface ThemePresenter {

    void loadMainTheme();

}
