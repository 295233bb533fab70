/*
 * Plain holder for one page of a user's read books: getters only and no logic, so each value is
 * whatever was stored in its field, with unset numbers 0, unset booleans false and unset strings
 * and the list null.
 */
package com.weltetia.app.reader.entity.personcenter;

import java.util.List;

/**
 * One page of the books a user has read (user home page, collections): store books and imported
 * documents, with the user's note and comment counts.
 */
public class ReadedBookEntity {
    private String code;
    private int totalPage;
    private List<BooksBean> books;

    public String getCode() {
        return code;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Returned as held, without copying, so changes to the list change this object.
     */
    public List<BooksBean> getBooks() {
        return books;
    }

    public static class BooksBean {
        /**
         * Each row carries both a book id and a document id; no getter checks importBook, so
         * callers choose which id applies.
         */
        private long bookId;
        private long documentId;
        private String title;
        private String author;
        private String info;
        private String newImgUrl;
        private int noteCount;
        private int commentCount;
        private boolean importBook;
        private boolean pass;

        public long getBookId() {
            return bookId;
        }

        public long getDocumentId() {
            return documentId;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getInfo() {
            return info;
        }

        public String getNewImgUrl() {
            return newImgUrl;
        }

        public int getNoteCount() {
            return noteCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isImportBook() {
            return importBook;
        }

        public boolean isPass() {
            return pass;
        }
    }
}
