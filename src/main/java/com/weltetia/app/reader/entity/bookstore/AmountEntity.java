package com.weltetia.app.reader.entity.bookstore;

/**
 * The read count of a book, as the book detail screen reads it.
 */
public class AmountEntity {
    private String code;
    private int amount;

    public String getCode() {
        return code;
    }

    public int getAmount() {
        return amount;
    }
}
