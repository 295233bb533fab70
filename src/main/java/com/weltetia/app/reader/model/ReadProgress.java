package com.weltetia.app.reader.model;

/**
 * How far a book has been read: percent of its length, and the reader's position mark.
 */
public class ReadProgress {
    public float percent;
    public String mark;
}
