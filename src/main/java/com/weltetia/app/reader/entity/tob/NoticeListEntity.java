/*
 * Plain holder for one page of notices: getters only, an int status code, the overall total and
 * rows of id, title, author, time text and detail link.
 */
package com.weltetia.app.reader.entity.tob;

import java.util.List;

/**
 * One page of the enterprise's notices; each opens its detail page.
 */
public class NoticeListEntity {
    private int code;
    private int total;
    private List<NoticeListBean> noticeList;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Null until set; returned without copying.
     */
    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    public static class NoticeListBean {
        private long id;
        private String title;
        private String author;
        /**
         * Raw text; no parsing or formatting happens here.
         */
        private String time;
        private String detailUrl;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getTime() {
            return time;
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }
}
