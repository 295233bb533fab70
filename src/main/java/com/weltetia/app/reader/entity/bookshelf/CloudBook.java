package com.weltetia.app.reader.entity.bookshelf;

import com.weltetia.sdk.jdreader.common.entity.BubbleCount;

import java.util.List;

/**
 * One page of cloud disk documents, as the add-book and recycle-bin lists parse it. code 0 means success.
 */
public class CloudBook {
    public int code;
    public int currentPage;
    public int totalPage;
    public int amount;
    public BubbleCount bubbleCount;
    public List<JDCloudEBook> resultList;

    public List<JDCloudEBook> getResultList() {
        return resultList;
    }
}
