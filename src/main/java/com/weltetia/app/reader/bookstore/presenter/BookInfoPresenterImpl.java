/*
 * Sends book-info reads and updates through one BookInfoRequest and turns each response into a
 * BookListView call. Both methods branch on the success string: the update path tests whether it
 * is null, and the load path tests whether it is null or empty. In each method a failed request
 * takes the same view call as that method's fallback branch.
 */
package com.weltetia.app.reader.bookstore.presenter;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.BookInfoRequest;
import com.weltetia.app.reader.bookstore.view.BookListView;

public class BookInfoPresenterImpl implements BookInfoPresenter {

    private BookListView view;
    private BookInfoRequest model;

    public BookInfoPresenterImpl(BookListView view) {
        this.view = view;
        model = new BookInfoRequest();
    }

    @Override
    public void updateBookInfo(long bookId, String action, String pageFlipping, String fullScreen) {
        model.updateBookInfo(bookId, action, pageFlipping, fullScreen, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a null result takes the fallback; an empty string still counts as a result
                // and reaches onLoadSuccess.
                if (result != null) {
                    view.onLoadSuccess(result);
                } else {
                    view.showLoading();
                }
            }

            @Override
            public void onError() {
                view.showLoading();
            }
        });
    }

    @Override
    public void loadBookInfo(long bookId) {
        model.getBookInfo(bookId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one hides the
                // loading state, just as onError does.
                if (TextUtils.isEmpty(result)) {
                    view.hideLoading();
                } else {
                    view.onLoadError(result);
                }
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

}
