/*
 * Routes search requests through SearchApi and dispatches each outcome to a SearchResultView. For
 * the two book searches, the target picks the destination: 0 goes to the store callbacks and 1 to
 * the shelf callbacks. Any other target value produces no callback at all. Typed searches report a
 * failure as empty, while first-page searches report it as an error.
 */
package com.weltetia.app.reader.search.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.search.api.SearchApi;
import com.weltetia.app.reader.search.callback.SearchResultView;

public class SearchPresenterImpl implements SearchPresenter {

    private SearchResultView view;
    private SearchApi model;

    public SearchPresenterImpl(SearchResultView view) {
        this.view = view;
        this.model = new SearchApi();
    }


    @Override
    public void searchBookStore(int searchType, int pageIndex, final String keyword, int target) {
        // target is read inside the callback, which requires it to stay effectively final within
        // this method.
        model.searchByType(searchType, pageIndex, keyword, target, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (target == 0) {
                    view.showStoreBooks(result, keyword);
                } else if (target == 1) {
                    view.showShelfBooks(result, keyword);
                }
            }

            @Override
            public void onError() {
                if (target == 0) {
                    view.showStoreEmpty();
                } else if (target == 1) {
                    view.showShelfEmpty();
                }
            }
        });
    }

    @Override
    public void searchBookshelf(String keyword, int target) {
        model.searchFirstPage(keyword, target, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (target == 0) {
                    view.showStoreResults(result, keyword);
                } else if (target == 1) {
                    view.showShelfResults(result, keyword);
                }
            }

            @Override
            public void onError() {
                if (target == 0) {
                    view.showStoreError();
                } else if (target == 1) {
                    view.showShelfError();
                }
            }
        });
    }

    @Override
    public void searchByCategory(int categoryId, String keyword) {
        // No target is involved here; the result string goes to showThinkResults without an
        // emptiness check, and a failure goes to showCategoryEmpty.
        model.loadHotKeywords(categoryId, keyword, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.showThinkResults(result);
            }

            @Override
            public void onError() {
                view.showCategoryEmpty();
            }
        });
    }
}
