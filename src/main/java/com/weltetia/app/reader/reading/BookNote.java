package com.weltetia.app.reader.reading;

/**
 * A note taken in a local book: where it is (chapter, offset), the text marked (digest), the note written
 * and when it was last changed (ms).
 */
public class BookNote {
    public long id;
    public String bookId;
    public int chapterIndex;
    public String chapterTitle = "";
    public int offset;
    public int length;
    public int pageNum;
    public String digest;
    public String content;
    public long updateTime;
}
