package com.weltetia.app.reader.entity.bookstore;

/**
 * A category's picture ("catList" of the category image response), matched to the categories by
 * catId.
 */
public class CategoryImageEntity {
    private long catId;
    private String image;

    public long getCatId() {
        return catId;
    }

    public String getImage() {
        return image;
    }
}
