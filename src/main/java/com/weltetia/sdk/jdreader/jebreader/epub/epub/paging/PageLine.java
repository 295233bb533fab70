package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a page: its elements and the baseline it is drawn at.
 */
public class PageLine {
    private List<Element> elementList = new ArrayList<Element>();
    private float baseline;

    public PageLine(float baseline) {
        this.baseline = baseline;
    }

    public List<Element> getElementList() {
        return elementList;
    }

    public float getBaseline() {
        return baseline;
    }
}
