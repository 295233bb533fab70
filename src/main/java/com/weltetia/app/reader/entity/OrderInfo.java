package com.weltetia.app.reader.entity;

/**
 * An order of a book: the book and the order type (1 bought, 2 given).
 */
public class OrderInfo {
    public long orderId;
    public long bookId;
    public int type;
}
