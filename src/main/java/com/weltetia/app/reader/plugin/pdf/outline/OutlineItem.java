package com.weltetia.app.reader.plugin.pdf.outline;

/**
 * One entry of a PDF outline as the PDF library gives it: level, title and target page.
 */
public class OutlineItem {
    public final int level;
    public final String title;
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
