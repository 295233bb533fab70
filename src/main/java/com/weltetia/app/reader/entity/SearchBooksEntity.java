package com.weltetia.app.reader.entity;

import com.weltetia.sdk.jdreader.common.entity.JDBookDetail;

import java.util.List;

/**
 * One page of store search results: code "0" (or "51", results from the wider search), the page,
 * the page count, the number of results in all, and the books.
 */
public class SearchBooksEntity {
    public String code;
    public int currentPage;
    public int totalPage;
    public int resultCount;
    public List<JDBookDetail> bookList;

    public String getCode() {
        return code;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getResultCount() {
        return resultCount;
    }

    public List<JDBookDetail> getBookList() {
        return bookList;
    }
}
