/*
 * Compares shelf entries by display name with a Collator for Locale.CHINA. A folder entry uses its
 * folder name and any other entry its book's title. A missing name counts as empty and sorts
 * before named entries.
 */
package com.weltetia.app.reader.utils.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import java.text.Collator;
import java.util.Locale;
import java.util.Comparator;

/**
 * Shelf order "letter": by the book title or folder name, in the Chinese collation order (pinyin).
 */
public class BookShelfLetterSort implements Comparator<BookShelfEntity> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(BookShelfEntity lhs, BookShelfEntity rhs) {
        return collator.compare(nameOf(lhs), nameOf(rhs));
    }

    private static String nameOf(BookShelfEntity entity) {
        String name = null;
        // A FOLDER entry without folder data falls back to the book data.
        if (entity.getType() == BookShelfEntity.FOLDER && entity.getBookShelfFolderEntity() != null) {
            name = entity.getBookShelfFolderEntity().getFolderName();
        } else if (entity.getBookShelfBookEntity() != null) {
            name = entity.getBookShelfBookEntity().getEbookName();
        }
        return name == null ? "" : name;
    }
}
