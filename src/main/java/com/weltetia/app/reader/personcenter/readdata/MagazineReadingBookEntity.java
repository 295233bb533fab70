/*
 * Team in-house magazines with reading figures: the entity carries a code, a module name, a total
 * and a list of MagazineListBean, and each magazine has an id, title, cover and two count/percent
 * pairs. Everything is a plain getter or setter with no derived values, so total is not computed
 * from magazineList, and percentages are never checked against the counts.
 */
package com.weltetia.app.reader.personcenter.readdata;

import java.util.List;

/**
 * 团队内刊及其阅读情况
 */
public class MagazineReadingBookEntity {

    private String code;
    /**
     * moduleName belongs to the whole list rather than to any one magazine.
     */
    private String moduleName;
    private int total;
    private List<MagazineListBean> magazineList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MagazineListBean> getMagazineList() {
        return magazineList;
    }

    public void setMagazineList(List<MagazineListBean> magazineList) {
        this.magazineList = magazineList;
    }

    public static class MagazineListBean {
        /**
         * Magazines use id and title where the book entities use ebookId and ebookName.
         */
        private long id;
        private String title;
        private String coverImage;
        private int reading;
        /**
         * readingPercent and readedPercent are stored as unparsed strings beside the int counts
         * reading and readed.
         */
        private String readingPercent;
        private int readed;
        private String readedPercent;
        /**
         * created is a raw string, with no date parsing.
         */
        private String created;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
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
