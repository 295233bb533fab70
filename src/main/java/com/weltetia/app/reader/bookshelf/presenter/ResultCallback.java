/*
 * Outcome of one async request: a raw response string, or error.
 */
package com.weltetia.app.reader.bookshelf.presenter;

public interface ResultCallback {

	void onSuccess(String result);

	void onError();

}
