/*
 * Holds the layout settings shared by a book's chapters, together with an Android context and a
 * Hyphenator. PageCalculator reads only lineSpace and blockSpace from it and treats a missing
 * context as zero spacing. The text size is the only value that can change after construction.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.content.Context;

import net.davidashen.text.Hyphenator;

/**
 * What every chapter of a book is laid out with: base text size, line and paragraph spacing (px).
 */
public class PageContext {
    private Context context;
    private float textSize;
    private float lineSpace;
    private float blockSpace;
    private Hyphenator hyphenator;

    public PageContext(Context context, float textSize, float lineSpace, float blockSpace, Hyphenator hyphenator) {
        this.context = context;
        this.textSize = textSize;
        this.lineSpace = lineSpace;
        this.blockSpace = blockSpace;
        this.hyphenator = hyphenator;
    }

    public Context getContext() {
        return context;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public float getBlockSpace() {
        return blockSpace;
    }

    public Hyphenator getHyphenator() {
        return hyphenator;
    }
}
