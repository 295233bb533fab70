/*
 * Holds the two string values of a reader-check response, a card number and a code, behind plain
 * getters and setters that do no checking.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

/**
 * 验证是不是读卡器的响应内容
 *
 */

public class CheckReadCardRestult {

    /**
     * 卡号
     */
    private String cardNO;

    /**
     * 验证码
     */
    private String code;

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
