/*
 * Holds a status code and a list of categories, each with an id, a name, a type, a leaf flag and
 * an amount.
 */
package com.weltetia.app.reader.tob.bookstore.entity;

import java.io.Serializable;
import java.util.List;

public class TobBookStoreSortEntity {
    public String code;
    public List<TobBookStoreSortInfoEntity> categoryList;

    public List<TobBookStoreSortInfoEntity> getCategoryList() {
        return categoryList;
    }

    /**
     * Non-static inner class, so each category instance keeps a hidden reference to the
     * TobBookStoreSortEntity that created it.
     */
    public class TobBookStoreSortInfoEntity implements Serializable {
        public int catId;
        public String catName;
        public int catType;
        public int isLeaf;
        public int amount;
    }
}
