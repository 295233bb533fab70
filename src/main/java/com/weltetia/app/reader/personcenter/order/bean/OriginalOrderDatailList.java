/*
 * Plain holder for one row of the serial-novel order detail list, combining order fields (id,
 * mode, status, time, bought chapters) with book fields (ebook id, name, author, info, cover).
 * Every field has a bare getter and setter with no validation, so unset strings stay null and
 * unset numbers stay zero.
 */
package com.weltetia.app.reader.personcenter.order.bean;

/**
 * 小说订单详情列表里的一行
 */
public class OriginalOrderDatailList {

    private long orderId;
    private long ebookId;
    private String bookName;
    private String author;
    private String info;
    /**
     * Bought chapters are kept as one string, and this class neither splits nor counts them.
     */
    private String buyChapters;
    /**
     * Two prices live side by side: price is an int and detailPrice is a double, and nothing here
     * converts one into the other, so a display must pick whichever field its source fills.
     */
    private int price;
    private int status;
    private int orderMode;
    private String time;
    /**
     * pass is a plain flag copied as received, and no logic in this class depends on it.
     */
    private boolean pass;
    private double detailPrice;
    private String imageUrll;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public String getBuyChapters() {
        return buyChapters;
    }

    public void setBuyChapters(String buyChapters) {
        this.buyChapters = buyChapters;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public double getDetailPrice() {
        return detailPrice;
    }

    public void setDetailPrice(double detailPrice) {
        this.detailPrice = detailPrice;
    }

    public String getImageUrll() {
        return imageUrll;
    }

    public void setImageUrll(String imageUrll) {
        this.imageUrll = imageUrll;
    }
}
