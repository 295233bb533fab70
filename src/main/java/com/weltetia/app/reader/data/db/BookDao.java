/*
 * Builds the cover-flow shelf's book list. It loads every shelved row, orders the rows by last
 * open time with the newest first, and turns each row into a LocalBook through its store book id.
 */
package com.weltetia.app.reader.data.db;

import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.model.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of the cover-flow shelf: every shelved book, most recently opened first.
 */
public class BookDao {
    public static List loadBooks() {
        List<LocalBook> books = new ArrayList<LocalBook>();
        List<BookRecord> records = BookRecord.queryAll("shelved=1", null);
        java.util.Collections.sort(records, new java.util.Comparator<BookRecord>() {
            @Override
            public int compare(BookRecord a, BookRecord b) {
                // Comparing y to x gives descending text order. A null time counts as the empty
                // string, which is the smallest string, so books never opened come last.
                String x = a.lastOpenTime == null ? "" : a.lastOpenTime;
                String y = b.lastOpenTime == null ? "" : b.lastOpenTime;
                return y.compareTo(x);
            }
        });
        for (BookRecord r : records) {
            LocalBook b = LocalBook.find(r.bookId);
            // A row for which LocalBook.find returns null is skipped, so the list can be shorter
            // than the shelf.
            if (b != null) {
                books.add(b);
            }
        }
        return books;
    }
}
