/*
 * Forwards a paged request for the user's read books to UserReadBooksRequestImpl and relays the
 * result to IUserReadBooksView. The raw response string goes to the view as is, with no parsing or
 * empty check in this class.
 */
package com.weltetia.app.reader.personcenter.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.personcenter.request.UserReadBooksRequest;
import com.weltetia.app.reader.personcenter.request.UserReadBooksRequestImpl;
import com.weltetia.app.reader.personcenter.view.IUserReadBooksView;

public class UserReadBooksPresenter implements UserReadBooksListener {

    private UserReadBooksRequest model;
    private IUserReadBooksView view;


    public UserReadBooksPresenter(IUserReadBooksView view) {
        this.view = view;
        model = new UserReadBooksRequestImpl();
    }

    @Override
    public void requestUserReadBooks(int page, int size, String status) {
        // Uses the bookshelf package's ResultCallback, whose onError is the failure path mapped to
        // showUserReadBookError.
        model.fetchUserReadBooks(page, size, status, new ResultCallback() {

            @Override
            public void onSuccess(String response) {
                view.showUserReadBookSuccessed(response);
            }

            @Override
            public void onError() {
                view.showUserReadBookError();
            }
        });
    }

}
