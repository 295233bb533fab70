package com.weltetia.sdk.jdreader.jebreader.epub.epub.epub;

/**
 * One media overlay item of the book: its id, the audio file and the chapter it plays for.
 */
public class PlayItem {
    public String id;
    public String audioPath;
    public String chapterItemRef;

    public PlayItem(String id, String audioPath, String chapterItemRef) {
        this.id = id;
        this.audioPath = audioPath;
        this.chapterItemRef = chapterItemRef;
    }
}
