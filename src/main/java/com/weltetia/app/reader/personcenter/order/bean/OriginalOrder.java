/*
 * Holds one order record as a mutable bean with no logic: order and book ids, text for
 * description, creation time and book name, integer amounts and codes, and string forms of two
 * amounts. Each field starts at 0 or null, and each getter returns exactly what its setter last
 * stored, with no parsing or checks between the int amounts and their Str counterparts.
 */
package com.weltetia.app.reader.personcenter.order.bean;

public class OriginalOrder {

    private long orderId;

    private long ebookId;

    private String desc;

    private String created;

    /**
     * Integer amount kept apart from totalAmontStr; setting one never updates the other, so
     * callers must keep both in step.
     */
    private int totalAmont;

    private String ebookName;

    /**
     * Status and mode are bare ints; no constants or range checks exist here, so any int value is
     * accepted.
     */
    private int orderStatus;

    private int onlineAmont;

    private String onlineAmontStr;

    private int orderMode;

    private String totalAmontStr;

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

    public int getTotalAmont() {
        return totalAmont;
    }

    public void setTotalAmont(int totalAmont) {
        this.totalAmont = totalAmont;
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

    public int getOnlineAmont() {
        return onlineAmont;
    }

    public void setOnlineAmont(int onlineAmont) {
        this.onlineAmont = onlineAmont;
    }

    public String getOnlineAmontStr() {
        return onlineAmontStr;
    }

    public void setOnlineAmontStr(String onlineAmontStr) {
        this.onlineAmontStr = onlineAmontStr;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public String getTotalAmontStr() {
        return totalAmontStr;
    }

    public void setTotalAmontStr(String totalAmontStr) {
        this.totalAmontStr = totalAmontStr;
    }
}
