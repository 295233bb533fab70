/*
 * Contract for requesting one page of a user's read books filtered by status.
 */
package com.weltetia.app.reader.personcenter.presenter;

public interface UserReadBooksListener {

    void requestUserReadBooks(int source, int size, String status);
}
