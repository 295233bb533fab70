package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import java.io.Serializable;

/**
 * A chapter's name and where it starts (a page number, or a word offset for net text).
 */
public class ChapterPageIndex implements Serializable {
    public String chapterName;
    public int pageIndex;

    public ChapterPageIndex(String chapterName, int pageIndex) {
        this.chapterName = chapterName;
        this.pageIndex = pageIndex;
    }
}
