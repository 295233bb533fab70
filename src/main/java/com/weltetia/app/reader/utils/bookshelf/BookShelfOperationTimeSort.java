package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;

import java.util.Comparator;

/**
 * Shelf order "time": the most recently changed book or folder first.
 */
public class BookShelfOperationTimeSort implements Comparator<BookShelfEntity> {

    @Override
    public int compare(BookShelfEntity lhs, BookShelfEntity rhs) {
        return Long.compare(rhs.getChangeTime(), lhs.getChangeTime());
    }
}
