/*
 * Event carrying a book detail object for the comment list; book is null until setBook is called.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;

public class BookCommentListEvent extends BaseEvent
{
    private JDBookInfo.Detail book;

    public JDBookInfo.Detail getBook()
    {
        return book;
    }

    public void setBook(JDBookInfo.Detail book)
    {
        this.book = book;
    }

}
