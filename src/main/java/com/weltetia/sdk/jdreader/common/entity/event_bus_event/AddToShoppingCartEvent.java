/*
 * Event carrying the id of an ebook to add to the shopping cart; ebookId is 0 until setEbookId is
 * called.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class AddToShoppingCartEvent extends BaseEvent
{
    private long ebookId;

    public long getEbookId()
    {
        return ebookId;
    }

    public void setEbookId(long ebookId)
    {
        this.ebookId = ebookId;
    }

}
