package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;

import java.util.Comparator;

/**
 * Shelf order "custom": the order the user dragged, kept as reorder ids that count down from the top.
 */
public class BookShelfOpreationIdSort implements Comparator<BookShelfEntity> {

    @Override
    public int compare(BookShelfEntity lhs, BookShelfEntity rhs) {
        return Long.compare(rhs.getReorderId(), lhs.getReorderId());
    }
}
