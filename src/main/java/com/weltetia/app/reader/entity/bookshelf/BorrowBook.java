package com.weltetia.app.reader.entity.bookshelf;

import com.weltetia.sdk.jdreader.common.entity.BubbleCount;

import java.util.List;

/**
 * One page of borrowed books, as the add-book and recycle-bin lists parse it. code 0 means success.
 */
public class BorrowBook {
    public int code;
    public int currentPage;
    public int totalPage;
    public int amount;
    public BubbleCount bubbleCount;
    public List<JDBorrowBookEntity> resultList;

    public List<JDBorrowBookEntity> getResultList() {
        return resultList;
    }
}
