/*
 * Holds one row of the ONLINE_CARD table as seven nullable fields, read and written by
 * OnlineCardDao in the column order id, cardNum, end, fromType, userPin, isExpire, cid.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A read-through card of a user, mapped to table "ONLINE_CARD" by OnlineCardDao.
 */
public class OnlineCard {

    /**
     * Primary key; null until OnlineCardDao inserts the object and sets it to the new row id.
     */
    private Long id;
    private String cardNum;
    private String end;
    private Integer fromType;
    private String userPin;
    /**
     * A boxed Boolean, so null is a third value besides true and false; the DAO stores it as NULL,
     * 1 or 0.
     */
    private Boolean isExpire;
    private String cid;

    public OnlineCard() {
    }

    public OnlineCard(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the cursor column order that OnlineCardDao.readEntity passes in;
     * four of the arguments are Strings, so swapping two of them would still compile.
     */
    public OnlineCard(Long id, String cardNum, String end, Integer fromType, String userPin, Boolean isExpire, String cid) {
        this.id = id;
        this.cardNum = cardNum;
        this.end = end;
        this.fromType = fromType;
        this.userPin = userPin;
        this.isExpire = isExpire;
        this.cid = cid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public Boolean getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(Boolean isExpire) {
        this.isExpire = isExpire;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
