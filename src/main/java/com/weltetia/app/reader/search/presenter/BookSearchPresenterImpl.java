/*
 * Routes three store search requests through StoreSearchApi and reports each outcome to a
 * ThinkSearchView. Paged book search and suggestion search treat an empty result and a failure
 * alike and send the empty state. Hot word search passes any result through unchecked and reports
 * a failure as an error. Each callback captures its keyword, so the view receives the query that
 * produced the result.
 */
package com.weltetia.app.reader.search.presenter;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.search.api.StoreSearchApi;
import com.weltetia.app.reader.search.callback.ThinkSearchView;

public class BookSearchPresenterImpl implements BookSearchPresenter {

    private ThinkSearchView thinkSearchView;
    private StoreSearchApi storeSearchApi;

    public BookSearchPresenterImpl(ThinkSearchView view) {
        thinkSearchView = view;
        storeSearchApi = new StoreSearchApi();
    }

    @Override
    public void searchBooksPaged(final String keyword, int pageIndex, int pageSize, String sort, boolean isSearchEvent) {
        storeSearchApi.searchStoreEbook(keyword, pageIndex, pageSize, sort, isSearchEvent, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty response and a failed request both lead to showStoreEmpty, so the view
                // cannot tell them apart.
                if (!TextUtils.isEmpty(result)) {
                    thinkSearchView.showThinkBooks(result, keyword);
                } else {
                    thinkSearchView.showStoreEmpty();
                }
            }

            @Override
            public void onError() {
                thinkSearchView.showStoreEmpty();
            }
        });
    }

    @Override
    public void searchThink(final String keyword) {
        // Uses the keyword-only overload of searchStoreEbook, and results go to the shelf-style
        // suggestion callback.
        storeSearchApi.searchStoreEbook(keyword, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    thinkSearchView.showThinkShelf(result, keyword);
                } else {
                    thinkSearchView.showThinkShelfEmpty();
                }
            }

            @Override
            public void onError() {
                thinkSearchView.showThinkShelfEmpty();
            }
        });
    }

    @Override
    public void searchHotWords(int searchType, String sessionId) {
        storeSearchApi.loadHotKeywords(searchType, sessionId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The result is passed on even when it is empty.
                thinkSearchView.showThinkKeywords(result);
            }

            @Override
            public void onError() {
                thinkSearchView.showThinkError();
            }
        });
    }

}
