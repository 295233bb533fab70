/*
 * Wraps an ordered list of TocEntity items as one Serializable object.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetTextTocEntity implements Serializable {

    /**
     * Starts as an empty list; setTocList can replace it, even with null.
     */
    private List<TocEntity> tocList = new ArrayList<>();

    public List<TocEntity> getTocList() {
        return tocList;
    }

    public void setTocList(List<TocEntity> tocList) {
        this.tocList = tocList;
    }

}
