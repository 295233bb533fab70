package com.weltetia.app.reader.localreading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The bookmarks of the book being read.
 */
public class BookmarkStore {
    public static final BookmarkStore instance = new BookmarkStore();

    private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();

    public synchronized void addBookmark(Bookmark bookmark) {
        bookmarks.add(bookmark);
    }

    /**
     * Removes the bookmarks set on the page spanning [from, to].
     */
    public synchronized void removeBookmark(int from, int to) {
        for (Iterator<Bookmark> it = bookmarks.iterator(); it.hasNext(); ) {
            Bookmark b = it.next();
            if (b.from >= from && b.from <= to) {
                it.remove();
            }
        }
    }

    /**
     * Whether a bookmark lies on the page spanning [from, to].
     */
    public synchronized boolean hasBookmark(int from, int to) {
        for (Bookmark b : bookmarks) {
            if (b.from >= from && b.from <= to) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<Bookmark> getBookmarks() {
        return new ArrayList<Bookmark>(bookmarks);
    }

    public synchronized void clear() {
        bookmarks.clear();
    }
}
