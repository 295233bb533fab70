/*
 * Holds a status code, a total item count and a list of bookstore entries.
 */
package com.weltetia.app.reader.tob.bookstore.entity;

import java.util.List;

public class TobBookStoreListEntity {
    public String code;
    public int totalItem;
    public List<TobBookStoreListInfoEntity> mallReadList;
}
