package com.weltetia.app.reader.entity;

/**
 * A row of the "my online books" list: the book, its price and supported devices, and whether the
 * user may read it now (with the status text of the action).
 */
public class OnlineBookInfo {
    public long bookId;
    public long orderId;
    public String title;
    public String author;
    public String coverUrl;
    public String price;
    public String size;
    public String summary;
    public String supportDevices;
    public String statusText;
    public boolean canRead;
}
