/*
 * Forwards module-book updates and page loads to a single BookListRequest and reports each outcome
 * to a LoadingView. Neither callback parses the result. On success the raw string goes to the
 * view, and on a failed request the view shows its loading state. Both methods behave the same
 * way.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.BookListRequest;
import com.weltetia.app.reader.bookstore.view.LoadingView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;

public class BookModulePresenterImpl implements BookModulePresenter {

    private LoadingView view;
    private BookListRequest model;

    public BookModulePresenterImpl(LoadingView view) {
        this.view = view;
        model = new BookListRequest();
    }

    @Override
    public void updateModuleBook(int depth, int pageIndex, BookStoreChildModule.ModuleBookChild bookChild) {
        model.updateModuleBook(depth, pageIndex, bookChild, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.showError(result);
            }

            @Override
            public void onError() {
                view.showLoading();
            }
        });
    }

    @Override
    public void loadModuleBooks(int depth, int maxNumber, long moduleId, int burst, boolean isSale) {
        model.getModuleBooks(depth, maxNumber, moduleId, burst, isSale, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.showError(result);
            }

            @Override
            public void onError() {
                view.showLoading();
            }
        });
    }

}
