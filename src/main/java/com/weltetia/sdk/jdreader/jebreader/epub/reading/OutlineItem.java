package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import java.io.Serializable;

/**
 * One entry of a PDF outline: its title, level and the page it points at.
 */
public class OutlineItem implements Serializable {
    public String title;
    public int level;
    public int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
