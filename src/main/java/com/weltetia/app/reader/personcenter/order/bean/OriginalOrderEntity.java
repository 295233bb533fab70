/*
 * One page of the serial-novel order list: a result code, the count in totalAmont and the
 * OriginalOrderList items. resultList stays null until a setter or parser fills it.
 */
package com.weltetia.app.reader.personcenter.order.bean;

import java.util.List;

/**
 * 小说订单列表的一页
 */
public class OriginalOrderEntity {

    private String code;
    private int totalAmont;
    private List<OriginalOrderList> resultList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTotalAmont() {
        return totalAmont;
    }

    public void setTotalAmont(int totalAmont) {
        this.totalAmont = totalAmont;
    }

    public List<OriginalOrderList> getResultList() {
        return resultList;
    }

    public void setResultList(List<OriginalOrderList> resultList) {
        this.resultList = resultList;
    }
}
