package com.weltetia.app.reader.plugin.pdf.outline;

import android.graphics.RectF;

/**
 * A link on a PDF page as the PDF library gives it: its area (page coordinates) and target page.
 */
public class LinkInfo {
    public final RectF rect;
    public final int pageNumber;

    public LinkInfo(float left, float top, float right, float bottom, int pageNumber) {
        this.rect = new RectF(left, top, right, bottom);
        this.pageNumber = pageNumber;
    }
}
