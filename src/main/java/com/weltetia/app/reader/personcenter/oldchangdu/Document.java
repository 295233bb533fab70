/*
 * Holds one imported document. The columns are public fields, and the linked book is reached only
 * through accessors.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import com.weltetia.app.reader.entity.bookshelf.LocalBook.Book;

/**
 * 一个导入的文档（document 表的一行）：标题、作者、封面和文件路径、格式、下载与阅读状态、时间；
 * 动态里引用文档时只用到标题和书的信息。
 */
public class Document {

    public int _id;
    public String title;
    public String author;
    public String coverPath;
    public String bookPath;
    public String bookSource;
    public String opfMD5;
    /** 格式（book_type） */
    public int format;
    public long size;
    public long progress;
    /** 下载状态（state_load） */
    public int state;
    public int bookState;
    public long addAt;
    public long readAt;
    public long access_time;
    public long mod_time;

    /**
     * Stays null until setBook is called; it is the only private state, and title is the only
     * column that also has a setter.
     */
    private Book book;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getOpfMD5() {
        return opfMD5;
    }
}
