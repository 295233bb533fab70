package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;

import java.util.Comparator;

/**
 * Orders a folder's books newest change first, as the folder view shows them.
 */
public class FolderTimeComparator implements Comparator<BookShelfBookEntity> {

    @Override
    public int compare(BookShelfBookEntity lhs, BookShelfBookEntity rhs) {
        return Long.compare(rhs.getChangeTime(), lhs.getChangeTime());
    }
}
