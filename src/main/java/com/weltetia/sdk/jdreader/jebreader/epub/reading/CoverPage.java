/*
 * A chapterless page at paragraph 0, offset 0 that shows the cover image. It links to the first
 * content page and carries the image path and size.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;

/**
 * The page before the first page of the book, showing the cover image.
 */
public class CoverPage extends Page {
    private Page nextPage;
    private String coverPath;
    private int width;
    private int height;

    public CoverPage(Page nextPage, String coverPath, int width, int height) {
        // With no chapter, the inherited getPageHead returns an empty string and getPlayOrder
        // returns 0.
        super(null, 0, 0);
        this.nextPage = nextPage;
        this.coverPath = coverPath;
        this.width = width;
        this.height = height;
    }

    public Page getNextPage() {
        return nextPage;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
