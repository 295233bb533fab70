/*
 * Plain holder for one page of a reading-room column's books: getters only, an int status code,
 * the overall total, and per book its name, cover, creation text and reader counts beside their
 * percentage text.
 */
package com.weltetia.app.reader.entity.tob;

import java.util.List;

/**
 * One page of the books of a reading-room column, with how many staff are reading or have read
 * each.
 */
public class ColumnBookListEntity {
    private int code;
    private int total;
    private List<ColumnBookListBean> columnBookList;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Null until set; returned without copying.
     */
    public List<ColumnBookListBean> getColumnBookList() {
        return columnBookList;
    }

    public static class ColumnBookListBean {
        private int ebookId;
        private String ebookName;
        private String imageUrl;
        /**
         * Kept as a raw string, not a date type.
         */
        private String created;
        /**
         * Counts are ints while the matching percentages are strings, so comparing or summing
         * percentages needs parsing first.
         */
        private int reading;
        private String readingPercent;
        private int readed;
        private String readedPercent;

        public int getEbookId() {
            return ebookId;
        }

        public String getEbookName() {
            return ebookName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCreated() {
            return created;
        }

        public int getReading() {
            return reading;
        }

        public String getReadingPercent() {
            return readingPercent;
        }

        public int getReaded() {
            return readed;
        }

        public String getReadedPercent() {
            return readedPercent;
        }
    }
}
