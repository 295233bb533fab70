/*
 * Holds an ebook id, a source string and an integer state, with plain accessors and no checks.
 */
package com.weltetia.sdk.jdreader.jebreader.entity;

public class LocalBookEntity {
    private long ebookId;
    /**
     * Defaults to an empty string, so a fresh instance returns "" rather than null until setSource
     * is called.
     */
    private String source = "";
    /**
     * Starts at -1 until setState is called, while ebookId starts at 0.
     */
    private int state = -1;

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
