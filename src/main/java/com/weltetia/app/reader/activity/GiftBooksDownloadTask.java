/*
 * Walks the package's book list and starts a download for each book whose id has no local record
 * yet, filing each one as an order of the given type.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.client.OrderHelper;
import com.weltetia.app.reader.entity.BookRecord;
import com.weltetia.app.reader.entity.GiftPackage;
import com.weltetia.app.reader.entity.OrderInfo;

import java.util.ArrayList;

/**
 * Downloads the books of a gift package that are not on the device yet (each as an order of the
 * package's type).
 */
class GiftBooksDownloadTask implements Runnable {
    private final JDMyLocalResActivity activity;
    private final ArrayList books;
    private final GiftPackage giftPackage;
    private final int type;

    GiftBooksDownloadTask(JDMyLocalResActivity activity, ArrayList books, GiftPackage giftPackage, int type) {
        this.activity = activity;
        this.books = books;
        this.giftPackage = giftPackage;
        this.type = type;
    }

    @Override
    public void run() {
        // The list is raw, so each element is cast to BookRecord, and an element of any other type
        // throws ClassCastException.
        for (Object o : books) {
            BookRecord book = (BookRecord) o;
            // Books that already have a local record are skipped.
            if (BookRecord.findByBookId(book.bookId) != null) {
                continue;
            }
            OrderInfo order = new OrderInfo();
            order.bookId = book.bookId;
            order.type = type;
            // Each missing book becomes its own order, with only book id and type set.
            OrderHelper.downloadBook(activity, order, true, "gift_book", 1);
        }
    }
}
