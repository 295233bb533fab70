/*
 * Plain holder for one page of the order list: a response code, the paging numbers and the orders
 * on that page.
 */
package com.weltetia.app.reader.personcenter.order.bean;

import java.util.List;

/**
 * 出版书订单列表的一页
 */
public class OrderEntity {

    private String code;
    /**
     * Both page numbers stay 0 until set, so an unfilled page reads as page 0 of 0.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Stays null when not set, so check it before iterating even when the code looks successful.
     */
    private List<OrderList> resultList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<OrderList> getResultList() {
        return resultList;
    }

    public void setResultList(List<OrderList> resultList) {
        this.resultList = resultList;
    }
}
