package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;

import java.util.Comparator;

/**
 * Folder order "time": the most recently changed book first.
 */
public class FolderOperationTimeSort implements Comparator<BookShelfBookEntity> {

    @Override
    public int compare(BookShelfBookEntity lhs, BookShelfBookEntity rhs) {
        return Long.compare(rhs.getChangeTime(), lhs.getChangeTime());
    }
}
