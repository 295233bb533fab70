/*
 * Plain data holder for the decrypted recently-read list: a total count plus per-book rows. Each
 * row has two ids, an import flag, display text, a cover URL, and note and comment counts. There
 * are only getters and setters with no checks, so unset fields keep Java defaults (0, false,
 * null).
 */
package com.weltetia.app.reader.personcenter.entry;

import java.util.List;

/**
 * 最近阅读的书：解密后的列表
 */
public class UserReadBooksDecoderEntity {

    /**
     * This is the total as reported, which is stored separately from resultList. Nothing keeps it
     * equal to the list's size.
     */
    private int totalCount;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<ResultListBean> resultList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    public static class ResultListBean {
        /**
         * ebookId and documentId are both kept next to importBook. This class does not choose
         * between them; the caller decides which id a row uses.
         */
        private long ebookId;
        private long documentId;
        /**
         * Defaults to false when the response did not set it.
         */
        private boolean importBook;
        private String ebookName;
        private String author;
        private String picUrl;
        /**
         * Both counts default to 0, which reads the same as a real zero.
         */
        private int noteCount;
        private int bookCommentCount;

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public long getDocumentId() {
            return documentId;
        }

        public void setDocumentId(long documentId) {
            this.documentId = documentId;
        }

        public boolean isImportBook() {
            return importBook;
        }

        public void setImportBook(boolean importBook) {
            this.importBook = importBook;
        }

        public String getEbookName() {
            return ebookName;
        }

        public void setEbookName(String ebookName) {
            this.ebookName = ebookName;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getNoteCount() {
            return noteCount;
        }

        public void setNoteCount(int noteCount) {
            this.noteCount = noteCount;
        }

        public int getBookCommentCount() {
            return bookCommentCount;
        }

        public void setBookCommentCount(int bookCommentCount) {
            this.bookCommentCount = bookCommentCount;
        }

    }
}
