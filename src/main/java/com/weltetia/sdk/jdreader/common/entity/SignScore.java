/*
 * Result of claiming points: a String code, the points gained and an optional prompt in
 * scoreMsgReversion.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 领取积分的结果：code "0" 成功，getScore 为获得的积分。
 */
public class SignScore {
    private String code;
    private int getScore;
    private SignAppSwitchData scoreMsgReversion;

    public String getCode() {
        return code;
    }

    /**
     * The doubled "Get" comes from the field name getScore.
     */
    public int getGetScore() {
        return getScore;
    }

    public SignAppSwitchData getScoreMsgReversion() {
        return scoreMsgReversion;
    }
}
