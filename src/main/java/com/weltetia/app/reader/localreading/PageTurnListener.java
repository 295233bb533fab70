package com.weltetia.app.reader.localreading;

/**
 * The page view changed size: the reader's screen size follows it.
 */
public class PageTurnListener implements PageSizeListener {
    private final BookReadActivity activity;

    public PageTurnListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        ReaderConfig.screenWidth = width;
        ReaderConfig.screenHeight = height;
        ReadConfig.screenWidth = width;
        ReadConfig.screenHeight = height;
    }
}
