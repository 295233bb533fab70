/*
 * Callbacks for entering a loading state or showing an error string.
 */
package com.weltetia.app.reader.bookstore.view;

/**
 * 状态对应
 */
public interface StatusView {
    void showLoading();
    void showError(String result);
}
