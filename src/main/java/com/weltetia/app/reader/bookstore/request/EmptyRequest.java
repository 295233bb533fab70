/*
 * getKeywords has an empty body, so it sends no request and never calls resultCallback.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;

public class EmptyRequest {
    public void getKeywords(String keyword, ResultCallback resultCallback) {
    }
}
