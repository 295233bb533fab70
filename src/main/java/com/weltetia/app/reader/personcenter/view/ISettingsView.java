/*
 * Callbacks for the borrow switch result: server reply or failure.
 */
package com.weltetia.app.reader.personcenter.view;

/**
 * 设置页：借阅开关改完后的结果
 */
public interface ISettingsView {

    void updateBorrowBooksStatusSuccess(String result);

    void updateBorrowBooksStatusFailed();
}
