/*
 * Contract for fetching one page of a user's read books through a ResultCallback.
 */
package com.weltetia.app.reader.personcenter.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;

public interface UserReadBooksRequest {
    void fetchUserReadBooks(int pageIndex, int pageSize, String userId, ResultCallback callback);
}
