/*
 * Callbacks for entering a loading state or showing an error string.
 */
package com.weltetia.app.reader.bookstore.view;

public interface LoadingView {
    void showLoading();

    void showError(String result);
}
