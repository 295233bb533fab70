/*
 * Holds a response code and a list of category entries, each with a name, a numeric type, an id,
 * an amount and a leaf flag. getCategoryList returns the stored list itself.
 */
package com.weltetia.sdk.jdreader.common.entity.login;

import java.io.Serializable;
import java.util.List;

public class TobBookStoreSortEntity {

    public String code;


    public List<TobBookStoreSortInfoEntity> categoryList;

    public class TobBookStoreSortInfoEntity implements Serializable{

        public int catType;
        public int catId;
        public String catName;
        public int amount;
        public int isLeaf;
    }

    public List<TobBookStoreSortInfoEntity> getCategoryList() {
        return categoryList;
    }
}
