package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;

/**
 * Placeholder request that sends nothing.
 */
public class NoOpRequest {
    /**
     * The callback is never invoked.
     */
    public void loadNothing(int i, int i2, ResultCallback resultCallback) {
    }
}
