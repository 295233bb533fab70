/*
 * Plain holder for one reading card, set and read through accessors with no checks.
 */
package com.weltetia.app.reader.personcenter.old;

/**
 * 一张畅读卡：卡号、类型、到期时间、剩余天数
 */
public class ReadCardInfo {

    private String cardNo;
    private String cardType;
    /**
     * The end time is kept as the text it arrived as and is never parsed here.
     */
    private String endTime;
    /**
     * Stays 0 until set, so an unfilled card reads as having no days left.
     */
    private int days;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
