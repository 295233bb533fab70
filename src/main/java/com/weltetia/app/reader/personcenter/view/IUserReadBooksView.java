/*
 * Callbacks for recent reads: raw response string or failure.
 */
package com.weltetia.app.reader.personcenter.view;

/**
 * 最近阅读的书列表：收到返回（原文）或失败
 */
public interface IUserReadBooksView {

    void showUserReadBookSuccessed(String entityString);

    void showUserReadBookError();
}
