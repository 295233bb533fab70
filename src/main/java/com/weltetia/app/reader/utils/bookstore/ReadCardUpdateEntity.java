/*
 * Mutable holder of an order id, an ebook id and a free flag for one book to bind to a reading
 * card; ReadCardUpdateManager reads only the ebook id when it builds the bind request.
 */
package com.weltetia.app.reader.utils.bookstore;

public class ReadCardUpdateEntity {
    private long orderId;
    private long ebookId;
    private boolean isFree;//是否是免费

    public ReadCardUpdateEntity(long orderId, long ebookId, boolean isFree) {
        this.orderId = orderId;
        this.ebookId = ebookId;
        this.isFree = isFree;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }
}
