/*
 * Plain holder of where to open a book: its id, a chapter reference, a paragraph index and an
 * offset.
 */
package com.weltetia.app.reader.utils.open_book_util;

public class OpenBookInfo {

    public long bookId;

    public String chapterItemref;

    public int startParaIdx;

    public int offsetInPara;

    public OpenBookInfo() {
    }

    public OpenBookInfo(long bookId) {
        this.bookId = bookId;
    }


}
