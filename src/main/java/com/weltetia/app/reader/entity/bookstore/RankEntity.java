/*
 * Holds one ranked book with getters only; nothing in the class sets its fields, so they keep
 * whatever the response parser put into them.
 */
package com.weltetia.app.reader.entity.bookstore;

/**
 * A book of a ranking list ("bookList" of the ranking response).
 */
public class RankEntity {
    private long ebookId;
    private String name;
    private String author;
    private String info;
    private String format;
    private String newImageUrl;
    /**
     * The price is kept as a double and free and pass as separate flags; nothing here ties the
     * price to the free flag.
     */
    private double jdPrice;
    private boolean free;
    private boolean pass;

    public long getEbookId() {
        return ebookId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getInfo() {
        return info;
    }

    public String getFormat() {
        return format;
    }

    public String getNewImageUrl() {
        return newImageUrl;
    }

    public double getJdPrice() {
        return jdPrice;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPass() {
        return pass;
    }
}
