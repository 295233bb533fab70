package com.weltetia.app.reader.entity.bookstore;

import java.io.Serializable;

/**
 * A book in a store module, a list page or a recommendation. Filled by Gson from the module and
 * list responses, so field names are the JSON keys.
 */
public class RecommendBook implements Serializable {
    public long ebookId;
    public long bookId;
    public String name;
    public String author;
    public String info;
    public String publisher;
    public String imageUrl;
    public String newImageUrl;
    public double jdPrice;
    public double price;
    public boolean isEBook;
    public boolean fluentRead;
    public boolean isFree;
    public String format;

    public String getNewImageUrl() {
        return newImageUrl;
    }

    public boolean isFluentRead() {
        return fluentRead;
    }
}
