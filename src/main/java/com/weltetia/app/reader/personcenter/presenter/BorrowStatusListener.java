/*
 * Contract for requesting a borrow status change with an int flag.
 */
package com.weltetia.app.reader.personcenter.presenter;

public interface BorrowStatusListener {
    void updateBorrowBooksStatus(int isLend);
}
