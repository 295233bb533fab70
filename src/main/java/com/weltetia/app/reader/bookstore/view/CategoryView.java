/*
 * Callbacks through which category data, errors and loading state reach a category screen.
 */
package com.weltetia.app.reader.bookstore.view;

import com.weltetia.app.reader.entity.bookstore.BookCategoryListEntity;

public interface CategoryView {
    void showError(String result);

    void showCategories(BookCategoryListEntity bookCategoryListEntity);

    void hideLoading();
}
