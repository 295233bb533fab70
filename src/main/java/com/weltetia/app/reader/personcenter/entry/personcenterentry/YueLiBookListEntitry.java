/*
 * Data holder for reading history: a status code, a total count, and a list of books. Each book
 * has an ebook id, name, author, cover URL and last-read date as a string. It has only getters and
 * setters, with no checks.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

import java.util.List;

/**
 * 阅历：读过的书，按最近阅读时间
 */
public class YueLiBookListEntitry {

    private String code;
    /**
     * The reported total is kept apart from resultList and may not equal its size.
     */
    private int totalCount;
    /**
     * Null until set, so iterate only after a null check.
     */
    private List<ResultListBean> resultList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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
         * Unset ids stay 0.
         */
        private long ebookId;
        private String ebookName;
        private String author;
        private String picUrl;
        /**
         * The date is a raw string. This class neither parses nor sorts by it, so the list keeps
         * the order it was given in.
         */
        private String lastReadDate;

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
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

        public String getLastReadDate() {
            return lastReadDate;
        }

        public void setLastReadDate(String lastReadDate) {
            this.lastReadDate = lastReadDate;
        }

    }
}
