package com.weltetia.app.reader.entity.bookshelf;

/**
 * The shelf notice line (shelfType 2 of the shelf motto response). type says where its "more"
 * link goes: 1 a native page, 2 a book detail (linkContent is the book id), 3 a web page.
 */
public class CalendarEntity {
    private String content;
    private int type;
    private String linkContent;
    private int moreType;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public int getMoreType() {
        return moreType;
    }
}
