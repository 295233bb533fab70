/*
 * Plain holder for one published-book order: a numeric id, the order time as a string, a cover
 * image URL, a price, and integer codes for order mode, order status and sent status, each read
 * and written through a matching getter and setter with no checks.
 */
package com.weltetia.app.reader.personcenter.order.bean;

/**
 * 一条出版书订单。price 以分计
 */
public class OrderList {

    private long orderId;
    private String orderTime;
    private String imgUrl;
    private double price;
    /**
     * These three int codes are stored exactly as received, and nothing in this class maps them to
     * meanings, so callers must know the value set.
     */
    private int orderMode;
    private int orderStatus;
    private int sentStatus;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }
}
