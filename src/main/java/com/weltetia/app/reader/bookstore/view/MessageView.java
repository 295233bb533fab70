/*
 * Callbacks for entering a loading state or showing a message string.
 */
package com.weltetia.app.reader.bookstore.view;

public interface MessageView {
    void showLoading();
    void showMessage(String result);
}
