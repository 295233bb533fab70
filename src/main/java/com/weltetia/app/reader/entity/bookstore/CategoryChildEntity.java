package com.weltetia.app.reader.entity.bookstore;

import java.io.Serializable;

/**
 * A second-level store category: its id, type (catType 1 = a leaf whose list ends there), name,
 * book count and picture.
 */
public class CategoryChildEntity implements Serializable {
    private long catId;
    private int catType;
    private String catName;
    private int amount;
    private String image;

    public long getCatId() {
        return catId;
    }

    public int getCatType() {
        return catType;
    }

    public String getCatName() {
        return catName;
    }

    public int getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
