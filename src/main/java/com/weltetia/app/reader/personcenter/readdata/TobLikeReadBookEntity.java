/*
 * Team favourite books: a code plus a list of BookListBean, each with an ebook id, name, author
 * and cover URL, all set and read through bare accessors.
 */
package com.weltetia.app.reader.personcenter.readdata;

import java.util.List;

/**
 * 团队最爱读的书
 */
public class TobLikeReadBookEntity {

    private String code;
    /**
     * bookList stays null until it is set, so code that iterates it must guard against null.
     */
    private List<BookListBean> bookList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<BookListBean> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookListBean> bookList) {
        this.bookList = bookList;
    }

    /**
     * Unlike the column book entry in CustomModeInfoEntity, this entry carries an author, uses
     * name instead of ebookName, and has no reading figures.
     */
    public static class BookListBean {
        private long ebookId;
        private String name;
        private String author;
        private String newImageUrl;

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getNewImageUrl() {
            return newImageUrl;
        }

        public void setNewImageUrl(String newImageUrl) {
            this.newImageUrl = newImageUrl;
        }

    }
}
