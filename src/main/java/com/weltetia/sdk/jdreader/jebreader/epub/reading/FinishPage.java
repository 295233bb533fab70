package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;

/**
 * The page after the last page of the book.
 */
public class FinishPage extends Page {
    private Page prevPage;

    public FinishPage(Page prevPage) {
        super(null, 0, 0);
        this.prevPage = prevPage;
    }

    public Page getPrevPage() {
        return prevPage;
    }
}
