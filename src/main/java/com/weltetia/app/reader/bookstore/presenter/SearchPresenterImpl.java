/*
 * Sends a search through one SearchRequest and reports to a StatusView. The success string reaches
 * the view unparsed, and a failed request shows the loading state.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.SearchRequest;
import com.weltetia.app.reader.bookstore.view.StatusView;

public class SearchPresenterImpl implements SearchPresenter {

    private StatusView view;
    private SearchRequest model;

    public SearchPresenterImpl(StatusView view) {
        this.view = view;
        model = new SearchRequest();
    }

    @Override
    public void searchBooks(String word, int start, int result) {
        model.searchBooks(word, start, result, new ResultCallback() {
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
