/*
 * Forwards flowing e-book searches to EbookSearchApi and reports the outcome to a
 * FluentSearchView. A successful result string is passed on unchecked together with its keyword,
 * while a failure sets the view's state to 0.
 */
package com.weltetia.app.reader.search.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.search.api.EbookSearchApi;
import com.weltetia.app.reader.search.callback.FluentSearchView;

public class FluentSearchPresenterImpl implements FluentSearchPresenter {

    private FluentSearchView view;
    private EbookSearchApi model;


    public FluentSearchPresenterImpl(FluentSearchView view) {
        this.view = view;
        this.model = new EbookSearchApi();
    }

    @Override
    public void searchFluent(final String keyword, int pageIndex, String sort, int categoryId) {
        // EbookSearchApi takes the category before the sort order, the reverse of this method's
        // parameters.
        model.searchEbook(keyword, pageIndex, categoryId, sort, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.showFluentResults(result, keyword);
            }

            @Override
            public void onError() {
                view.setFluentState(0);
            }
        });
    }
}
