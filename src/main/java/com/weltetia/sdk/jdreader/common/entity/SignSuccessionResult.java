/*
 * Plain mutable holder for the outcome fields named for a sign succession: two boolean flags, gift
 * count, id, key and message, a sign message and a times counter. Each accessor only reads or
 * writes its own field. Nothing ties the flags to the other fields, so gift values can be set
 * while signSuccessionGiftSuccess is false.
 */
package com.weltetia.sdk.jdreader.common.entity;

public class SignSuccessionResult {

    /**
     * This gift flag is separate from signSuccession; both are false until set.
     */
    private boolean signSuccessionGiftSuccess;
    private boolean signSuccession;
    /**
     * The int fields default to 0, so an unset count or id cannot be told apart from a real 0.
     */
    private int signSuccessionGiftCount;
    private int signSuccessionGiftId;
    /**
     * The string fields are null when never set, so readers of the key or messages must allow for
     * null.
     */
    private String signSuccessionGiftKey;
    private String signSuccessionGiftMsg;
    private String signSuccessionMsg;
    /**
     * Defaults to 0; the setter accepts any int, including negatives, with no range check.
     */
    private int signSuccessionTimes;

    public boolean isSignSuccessionGiftSuccess() {
        return signSuccessionGiftSuccess;
    }

    public void setSignSuccessionGiftSuccess(boolean signSuccessionGiftSuccess) {
        this.signSuccessionGiftSuccess = signSuccessionGiftSuccess;
    }

    public boolean isSignSuccession() {
        return signSuccession;
    }

    public void setSignSuccession(boolean signSuccession) {
        this.signSuccession = signSuccession;
    }

    public int getSignSuccessionGiftCount() {
        return signSuccessionGiftCount;
    }

    public void setSignSuccessionGiftCount(int signSuccessionGiftCount) {
        this.signSuccessionGiftCount = signSuccessionGiftCount;
    }

    public int getSignSuccessionGiftId() {
        return signSuccessionGiftId;
    }

    public void setSignSuccessionGiftId(int signSuccessionGiftId) {
        this.signSuccessionGiftId = signSuccessionGiftId;
    }

    public String getSignSuccessionGiftKey() {
        return signSuccessionGiftKey;
    }

    public void setSignSuccessionGiftKey(String signSuccessionGiftKey) {
        this.signSuccessionGiftKey = signSuccessionGiftKey;
    }

    public String getSignSuccessionGiftMsg() {
        return signSuccessionGiftMsg;
    }

    public void setSignSuccessionGiftMsg(String signSuccessionGiftMsg) {
        this.signSuccessionGiftMsg = signSuccessionGiftMsg;
    }

    public String getSignSuccessionMsg() {
        return signSuccessionMsg;
    }

    public void setSignSuccessionMsg(String signSuccessionMsg) {
        this.signSuccessionMsg = signSuccessionMsg;
    }

    public int getSignSuccessionTimes() {
        return signSuccessionTimes;
    }

    public void setSignSuccessionTimes(int signSuccessionTimes) {
        this.signSuccessionTimes = signSuccessionTimes;
    }
}
