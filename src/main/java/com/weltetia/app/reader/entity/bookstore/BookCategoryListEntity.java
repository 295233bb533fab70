/*
 * Wraps the response code and the first-level categories, with getters only; catList stays null
 * when it is never filled.
 */
package com.weltetia.app.reader.entity.bookstore;

import java.util.List;

/**
 * The store category response.
 */
public class BookCategoryListEntity {
    private String code;
    private List<CategoryEntity> catList;

    public String getCode() {
        return code;
    }

    public List<CategoryEntity> getCatList() {
        return catList;
    }
}
