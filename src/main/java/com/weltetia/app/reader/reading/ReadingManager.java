package com.weltetia.app.reader.reading;

import com.weltetia.app.reader.localreading.BookmarkStore;
import com.weltetia.app.reader.localreading.JebBook;
import com.weltetia.app.reader.localreading.LocalReadingState;

/**
 * Resets the local reading state before a new book list is shown: no book open, no bookmarks,
 * the list to be reloaded.
 */
public class ReadingManager {
    public static void init() {
        JebBook.current = null;
        BookmarkStore.instance.clear();
        LocalReadingState.currentBookId = -1;
        LocalReadingState.currentBookName = "";
        LocalReadingState.needRefresh = true;
    }
}
