/*
 * Holds one first-level category as read from the category response: its id, its full and short
 * names and its second-level children, all with getters only.
 */
package com.weltetia.app.reader.entity.bookstore;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level store category with its children.
 */
public class CategoryEntity implements Serializable {
    private long catId;
    private String catName;
    private String shortName;
    private List<CategoryChildEntity> childList;

    public long getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<CategoryChildEntity> getChildList() {
        return childList;
    }
}
