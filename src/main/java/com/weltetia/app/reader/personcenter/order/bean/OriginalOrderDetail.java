/*
 * Response wrapper for one serial-novel order detail: a result code string, the order object and a
 * nested BookDetailsBean for the book side. Parsing code fills it through the setters, and nothing
 * here sets defaults, so order and bookDetails stay null until they are set.
 */
package com.weltetia.app.reader.personcenter.order.bean;

/**
 * 小说订单详情：订单和书的信息
 */
public class OriginalOrderDetail {

    private String code;
    private OriginalOrder order;
    private BookDetailsBean bookDetails;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public OriginalOrder getOrder() {
        return order;
    }

    public void setOrder(OriginalOrder order) {
        this.order = order;
    }

    public BookDetailsBean getBookDetails() {
        return bookDetails;
    }

    public void setBookDetails(BookDetailsBean bookDetails) {
        this.bookDetails = bookDetails;
    }

    /**
     * Book-side part of the detail, holding the ebook id, author, info text, a pass flag, a double
     * price named jdPrice and a cover URL. It carries no book name, so a title has to come from
     * elsewhere.
     */
    public static class BookDetailsBean {
        private long ebookId;
        private String author;
        private String info;
        private boolean pass;
        private double jdPrice;
        private String imageUrl;

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public boolean isPass() {
            return pass;
        }

        public void setPass(boolean pass) {
            this.pass = pass;
        }

        public double getJdPrice() {
            return jdPrice;
        }

        public void setJdPrice(double jdPrice) {
            this.jdPrice = jdPrice;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

    }
}
