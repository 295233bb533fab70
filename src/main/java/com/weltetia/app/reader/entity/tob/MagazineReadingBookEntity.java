/*
 * Plain holder for one page of the enterprise's magazines: getters only, an int status code, the
 * overall total and one row per magazine with title, cover, creation text and reading figures.
 */
package com.weltetia.app.reader.entity.tob;

import java.util.List;

/**
 * One page of the enterprise's own magazines (inner publications), with their reading figures.
 */
public class MagazineReadingBookEntity {
    private int code;
    private int total;
    private List<MagazineListBean> magazineList;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Null until set; returned without copying.
     */
    public List<MagazineListBean> getMagazineList() {
        return magazineList;
    }

    public static class MagazineListBean {
        /**
         * A long here, where the column book rows use an int ebookId.
         */
        private long id;
        private String title;
        private String coverImage;
        private String created;
        /**
         * Reader counts are ints and their percentages strings; nothing here keeps the two
         * consistent.
         */
        private int reading;
        private String readingPercent;
        private int readed;
        private String readedPercent;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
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
