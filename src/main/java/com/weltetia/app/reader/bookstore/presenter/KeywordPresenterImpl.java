/*
 * Passes a keyword to an EmptyRequest and relays the outcome to a MessageView. The raw success
 * string is shown as a message without parsing, and a failed request switches the view to its
 * loading state.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.EmptyRequest;
import com.weltetia.app.reader.bookstore.view.MessageView;

public class KeywordPresenterImpl implements KeywordPresenter {

    private MessageView view;
    private EmptyRequest model;

    public KeywordPresenterImpl(MessageView view) {
        this.view = view;
        model = new EmptyRequest();
    }

    @Override
    public void loadKeywords(String keyword) {
        model.getKeywords(keyword, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.showMessage(result);
            }

            @Override
            public void onError() {
                view.showLoading();
            }
        });
    }

}
