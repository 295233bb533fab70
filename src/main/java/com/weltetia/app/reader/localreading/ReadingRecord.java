package com.weltetia.app.reader.localreading;

/**
 * How far a local book has been read: the read and total length and the position mark.
 */
public class ReadingRecord {
    public long bookId;
    private long readLength;
    private long totalLength;
    private String mark;

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
