/*
 * Declares saving reading progress as a section number for a book id.
 */
package com.weltetia.app.reader.bookstore.presenter;

public interface ProgressPresenter {

    void saveProgress(int currentSection, int bookId);

}
