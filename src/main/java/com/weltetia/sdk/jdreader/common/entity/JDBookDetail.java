/*
 * Read-only search result for a single book, exposing two ids, text fields, a cover URL and two
 * flags through getters; no method in the class sets any value.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 搜索结果中的一本书（电子书或纸书）。
 */
public class JDBookDetail {
    private long ebookId;
    private long paperBookId;
    private String name;
    private String author;
    private String info;
    private String newImageUrl;
    /**
     * Together with the two ids, this flag tells whether the result is an ebook or a paper book.
     */
    private boolean isEBook;
    /** 流式书籍 */
    private boolean isFluentRead;

    public long getEbookId() {
        return ebookId;
    }

    public long getPaperBookId() {
        return paperBookId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getInfo() {
        return info;
    }

    public String getNewImageUrl() {
        return newImageUrl;
    }

    public boolean isEBook() {
        return isEBook;
    }

    public boolean isFluentRead() {
        return isFluentRead;
    }
}
