package com.weltetia.sdk.jdreader.jebreader.entity;

/**
 * The chapter a reading position falls in: its name and its index in the chapter list.
 */
public class WordProgressInfo {
    private String chapterName;
    private int chapterIndex;

    public WordProgressInfo() {
    }

    public WordProgressInfo(String chapterName, int chapterIndex) {
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
