/*
 * Plain holder for the scan-code gift reply, filled through setters that check nothing. Unset
 * fields stay null, 0 or 0.0. A caller reads code first and then uses either bookList or msg, as
 * the class comment describes.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import java.util.List;

/**
 * 扫码赠书校验的返回：code 为 "0" 时 bookList 里是赠送的书；"-1"、"22"、"23" 等为失败，msg 为提示
 */
public class SweepCodeVerificationResponseEntity {

    /**
     * The code is text, so compare it with equals, for example "0".equals(getCode()), not as a
     * number.
     */
    private String code;
    private String msg;
    private String title;
    /**
     * Stays null when the reply has no list, so check it before iterating, even when the code is
     * "0".
     */
    private List<BookListBean> bookList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BookListBean> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookListBean> bookList) {
        this.bookList = bookList;
    }

    /**
     * One gifted book, declared as a static nested class so it can be built without an outer
     * instance.
     */
    public static class BookListBean {
        /**
         * ebookId, id and orderId are separate long values; none is derived from another here.
         */
        private long ebookId;
        private long id;
        private long orderId;
        private String name;
        private String author;
        /**
         * The format is kept as text, while bookType below is an int; the class does not link the
         * two.
         */
        private String format;
        /** 文件大小，单位 MB */
        private double fileSize;
        /**
         * A whole-number size kept apart from fileSize; the class does not keep the two in step.
         */
        private long size;
        private String imageUrl;
        private String largeImageUrl;
        private String downloadUrl;
        private int bookType;
        private int bookState;
        /**
         * An int, unlike the long progress fields of the local book classes.
         */
        private int progress;

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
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

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public double getFileSize() {
            return fileSize;
        }

        public void setFileSize(double fileSize) {
            this.fileSize = fileSize;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        public void setLargeImageUrl(String largeImageUrl) {
            this.largeImageUrl = largeImageUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public int getBookType() {
            return bookType;
        }

        public void setBookType(int bookType) {
            this.bookType = bookType;
        }

        public int getBookState() {
            return bookState;
        }

        public void setBookState(int bookState) {
            this.bookState = bookState;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
