/*
 * Callbacks for showing progress and reporting a book's progress with a failure message.
 */
package com.weltetia.app.reader.bookstore.view;

public interface ProgressView {
    void showProgress();
    void updateProgress(String bookId,long progress,String failMsg);
}
