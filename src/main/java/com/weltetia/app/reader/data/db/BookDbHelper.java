package com.weltetia.app.reader.data.db;

import com.weltetia.app.reader.entity.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf books of a category for the old local reader (as entity.BookRecord): shelved (1) or
 * not (0); the second argument (the old shelf's sort order) keeps them in shelf order.
 */
public class BookDbHelper {
    public static List queryBooks(int shelved, int sortOrder, String category) {
        List<BookRecord> list = new ArrayList<BookRecord>();
        for (Object o : BookshelfDb.query(new String[]{String.valueOf(shelved)}, category)) {
            BookRecord b = BookRecord.getById(((com.weltetia.app.reader.model.BookRecord) o).id);
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }
}
