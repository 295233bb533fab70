package com.weltetia.app.reader.localreading;

/**
 * The chapter a rendered page belongs to.
 */
public class PageChapter {
    public int currentChapterId;

    public PageChapter(int currentChapterId) {
        this.currentChapterId = currentChapterId;
    }
}
