/*
 * Event carrying the id of a deleted ebook, set once in the constructor and read-only afterward.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class DeleteBookEvent extends BaseEvent
{

    private long ebookId = 0;

    public DeleteBookEvent(long ebookId)
    {
        this.ebookId = ebookId;
    }

    public long getEbookId()
    {
        return ebookId;
    }

}
