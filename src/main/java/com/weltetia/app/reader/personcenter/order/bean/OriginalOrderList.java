/*
 * Holds one order entry as a mutable bean that also carries a nested OriginalBookInfo for the
 * ordered book. The fields overlap with OriginalOrder but add a formatted creation string, a
 * modification time and a discount amount in int and string form. No method computes anything:
 * each getter returns what its setter stored, starting from 0, 0.0 or null.
 */
package com.weltetia.app.reader.personcenter.order.bean;

public class OriginalOrderList {

    /**
     * Stored as the given reference, not a copy, so later changes to that OriginalBookInfo object
     * show through getBook(); it stays null until set.
     */
    private OriginalBookInfo book;

    /**
     * Kept apart from book.getEbookId(); nothing here keeps the two ids equal.
     */
    private long ebookId;

    private String desc;

    /**
     * created and createdStr are separate strings, and neither is derived from the other.
     */
    private String created;

    private String createdStr;

    private int totalAmont;

    private String ebookName;

    private String totalAmontStr;

    private long orderId;

    private int orderStatus;

    /**
     * The int discount and its string form discounAmontStr are set independently and can disagree.
     */
    private int discounAmont;

    private String modified;

    private String discounAmontStr;

    private int orderMode;

    /**
     * Unlike the String fields with the Str suffix, this holds a double, and its accessors take
     * and return double.
     */
    private double onlineAmontStr;

    public OriginalBookInfo getBook() {
        return book;
    }

    public void setBook(OriginalBookInfo book) {
        this.book = book;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getTotalAmontStr() {
        return totalAmontStr;
    }

    public void setTotalAmontStr(String totalAmontStr) {
        this.totalAmontStr = totalAmontStr;
    }

    public int getTotalAmont() {
        return totalAmont;
    }

    public void setTotalAmont(int totalAmont) {
        this.totalAmont = totalAmont;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getEbookName() {
        return ebookName;
    }

    public void setEbookName(String ebookName) {
        this.ebookName = ebookName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getDiscounAmont() {
        return discounAmont;
    }

    public void setDiscounAmont(int discounAmont) {
        this.discounAmont = discounAmont;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getDiscounAmontStr() {
        return discounAmontStr;
    }

    public void setDiscounAmontStr(String discounAmontStr) {
        this.discounAmontStr = discounAmontStr;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public double getOnlineAmontStr() {
        return onlineAmontStr;
    }

    public void setOnlineAmontStr(double onlineAmontStr) {
        this.onlineAmontStr = onlineAmontStr;
    }
}
