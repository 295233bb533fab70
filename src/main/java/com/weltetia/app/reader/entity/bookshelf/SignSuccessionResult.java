/*
 * Holds eight values, each with a getter and setter and no other logic: two flags, three ints and
 * three strings, each read back exactly as last set.
 */
package com.weltetia.app.reader.entity.bookshelf;

public class SignSuccessionResult {

    /**
     * Fields start as false, 0 or null until a setter runs, so a newly built instance reports
     * false for both flags and 0 for every count. Booleans use the is-prefixed getter form, which
     * JavaBean-based mappers pair with the setter.
     */
    private boolean signSuccessionGiftSuccess;
    private boolean signSuccession;
    /**
     * There is no range check, so negative counts, ids or times are stored as given.
     */
    private int signSuccessionGiftCount;
    private int signSuccessionGiftId;
    /**
     * Strings stay null until set, and the getters return them with no fallback, so callers must
     * handle null.
     */
    private String signSuccessionGiftKey;
    private String signSuccessionGiftMsg;
    private String signSuccessionMsg;
    /**
     * Like the other ints, it is 0 until set.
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
