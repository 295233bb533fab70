/*
 * Mutable event describing one book for the comment or share page. The sender fills type, ebookId,
 * name, author and cover through the setters before posting it.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 请主界面打开书评/分享到社区的页面。
 */
public class TimelineBookCommentEvent extends BaseEvent {
    private String type;
    /**
     * Defaults to 0 and the Strings default to null until set, so a handler sees those values for
     * anything the sender skipped.
     */
    private long ebookId;
    private String bookName;
    private String bookAuthor;
    private String bookCover;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }
}
