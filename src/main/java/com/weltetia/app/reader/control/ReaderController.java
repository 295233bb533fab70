package com.weltetia.app.reader.control;

/**
 * Moves a reader to the pages asked for during online reading.
 */
public interface ReaderController {
    void gotoPage(int page);

    int getCurrentPage();
}
