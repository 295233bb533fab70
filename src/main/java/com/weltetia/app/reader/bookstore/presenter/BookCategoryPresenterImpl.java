/*
 * Connects a CategoryView to a CategoryRequest. Each load call gives the request an anonymous
 * ResultCallback, and that callback decides what the view shows. The request is built once in the
 * constructor, so every call on one presenter uses the same request. Neither method returns a
 * value or keeps state between calls.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.CategoryRequest;
import com.weltetia.app.reader.bookstore.view.CategoryView;
import com.weltetia.app.reader.entity.bookstore.BookCategoryListEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

public class BookCategoryPresenterImpl implements BookCategoryPresenter {

    /**
     * Kept for the presenter's lifetime and read from inside each callback when the response
     * arrives.
     */
    private CategoryView view;
    private CategoryRequest model;

    public BookCategoryPresenterImpl(CategoryView view) {
        this.view = view;
        model = new CategoryRequest();
    }

    @Override
    public void loadCategories() {
        model.getCategories(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Parses the success payload into a category list and passes the entity to the
                // view without checking it for null first.
                BookCategoryListEntity entity = GsonUtils.fromJson(result, BookCategoryListEntity.class);
                view.showCategories(entity);
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadCategoryDetails() {
        model.getCategoryDetails(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.showError(result);
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

}
