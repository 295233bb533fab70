/*
 * Three-level result for a team's custom columns: the entity holds a code and a list of columns,
 * each column holds an id, name, total and its books, and each book holds reading figures. All
 * classes are bare getter/setter holders, so lists stay null when the source omits them, and
 * nothing checks that total matches the size of the book list.
 */
package com.weltetia.app.reader.personcenter.readdata;

import java.util.List;

/**
 * 团队自定义栏目及其书单的阅读情况
 */
public class CustomModeInfoEntity {

    private String code;
    private List<ColumnBookListBean> columnBookList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ColumnBookListBean> getColumnBookList() {
        return columnBookList;
    }

    public void setColumnBookList(List<ColumnBookListBean> columnBookList) {
        this.columnBookList = columnBookList;
    }

    /**
     * One custom column, where total is stored as an independent int rather than being derived
     * from bookList.
     */
    public static class ColumnBookListBean {
        private long columnId;
        private String columnName;
        private int total;
        private List<BookListBean> bookList;

        public long getColumnId() {
            return columnId;
        }

        public void setColumnId(long columnId) {
            this.columnId = columnId;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<BookListBean> getBookList() {
            return bookList;
        }

        public void setBookList(List<BookListBean> bookList) {
            this.bookList = bookList;
        }

        /**
         * One book in a column, carrying two count/percent pairs: reading with readingPercent, and
         * readed with readedPercent.
         */
        public static class BookListBean {
            private long ebookId;
            private String ebookName;
            private String newImageUrl;
            private int reading;
            /**
             * Percentages arrive as strings and are stored unparsed, so a display shows them as
             * given, and any arithmetic would need parsing first.
             */
            private String readingPercent;
            private int readed;
            private String readedPercent;
            /**
             * created is also kept as a raw string, with no date parsing.
             */
            private String created;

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

            public String getNewImageUrl() {
                return newImageUrl;
            }

            public void setNewImageUrl(String newImageUrl) {
                this.newImageUrl = newImageUrl;
            }

            public int getReading() {
                return reading;
            }

            public void setReading(int reading) {
                this.reading = reading;
            }

            public String getReadingPercent() {
                return readingPercent;
            }

            public void setReadingPercent(String readingPercent) {
                this.readingPercent = readingPercent;
            }

            public int getReaded() {
                return readed;
            }

            public void setReaded(int readed) {
                this.readed = readed;
            }

            public String getReadedPercent() {
                return readedPercent;
            }

            public void setReadedPercent(String readedPercent) {
                this.readedPercent = readedPercent;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

        }

    }
}
