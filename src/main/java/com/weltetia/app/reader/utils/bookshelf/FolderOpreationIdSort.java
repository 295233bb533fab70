package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;

import java.util.Comparator;

/**
 * Folder order "custom": the order the user dragged inside the folder.
 */
public class FolderOpreationIdSort implements Comparator<BookShelfBookEntity> {

    @Override
    public int compare(BookShelfBookEntity lhs, BookShelfBookEntity rhs) {
        return Long.compare(rhs.getFolderReorderId(), lhs.getFolderReorderId());
    }
}
