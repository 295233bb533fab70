package com.weltetia.app.reader.localreading;

/**
 * Pages of the open book, for the selection layer.
 */
public interface BookPages {
    BookPage getPage(int index);
}
