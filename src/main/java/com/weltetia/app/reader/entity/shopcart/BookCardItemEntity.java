package com.weltetia.app.reader.entity.shopcart;

/**
 * A result of a cart change: its code and the number of books left in the cart.
 */
public class BookCardItemEntity {
    private String code;
    private int totalNum;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
