/*
 * Declares the actions a reading overlay delegates to its host, such as opening contents, search,
 * bookmarks, notes, and hiding itself.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.view;

public interface ReadOverlayView {
    void settingTTS();
    void returnViewBack();
    void openContentSearch();
    void buyFullBook();
    void readOverOpenPlayList();
    void openToc();

    void hiddenReadOverlayFragment();

    void toggleBookMark();

    void gotoBookNoteActivity();
}
