package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.graphics.Paint;

import java.util.Observer;

/**
 * What the page views and chapters ask of the reading screen.
 */
public interface IReadFunction {
    Paint getTextPaint();

    Observer getPageLoadObserver();

    /**
     * Called with the cover image path ("" when the book has none).
     */
    void confirmCoverPage(String filePath);

    void initTTS();

    boolean getTTSSpeaking();

    boolean getTTSPauseSpeaking();

    boolean isFinishPage(Page page);

    boolean isFirstPage(Page page);

    void noScrollControl(boolean noScroll);

    Kit42View.SlideUpAndDownForTTS getmSlideUpAndDownForTTS();
}
