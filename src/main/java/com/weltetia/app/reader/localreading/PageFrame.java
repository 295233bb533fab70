package com.weltetia.app.reader.localreading;

/**
 * The page a sheet of the page view currently shows.
 */
public class PageFrame {
    public final PageInfo pageInfo;

    public PageFrame(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
