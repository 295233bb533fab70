/*
 * Declares the two category-loading actions that a category screen's presenter offers.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface BookCategoryPresenter {

    void loadCategories();

    void loadCategoryDetails();

}
