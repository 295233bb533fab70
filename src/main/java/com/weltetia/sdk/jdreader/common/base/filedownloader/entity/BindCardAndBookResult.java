/*
 * Read-only holder for a card-binding reply: four private fields with getters, but no setters or
 * constructor taking values, so they can only be filled through reflection.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

/**
 * 畅读卡与书绑定的结果：code "0" 或 "11" 时返回卡号、到期时间和是否过期（1 过期）。
 */
public class BindCardAndBookResult {
    private String code;
    private String cardNO;
    private String cardEndTime;
    private int expire;

    public String getCode() {
        return code;
    }

    public String getCardNO() {
        return cardNO;
    }

    public String getCardEndTime() {
        return cardEndTime;
    }

    public int getExpire() {
        return expire;
    }
}
