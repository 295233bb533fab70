/*
 * Compares a folder's books by title with a Locale.CHINA Collator. A null title counts as empty,
 * so such books sort before titled ones.
 */
package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Folder order "letter": by book title in the Chinese collation order (pinyin).
 */
public class FolderLetterSort implements Comparator<BookShelfBookEntity> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(BookShelfBookEntity lhs, BookShelfBookEntity rhs) {
        return collator.compare(lhs.getEbookName() == null ? "" : lhs.getEbookName(),
                rhs.getEbookName() == null ? "" : rhs.getEbookName());
    }
}
