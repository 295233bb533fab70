/*
 * Holds one response object: a code string plus a nested ReadCardInfoBean of counters, amounts and
 * date strings. It has no logic beyond plain getters and setters, so no value is checked,
 * converted or derived here, and every meaning must be applied by the code that fills or reads it.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

public class ChangDuEntry {

    /**
     * Carried as a plain String; this class never inspects or compares it, so callers decide what
     * each value means.
     */
    private String code;
    /**
     * Stays null until it is set, so readers must check it before calling any getter on the nested
     * bean.
     */
    private ReadCardInfoBean readCardInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ReadCardInfoBean getReadCardInfo() {
        return readCardInfo;
    }

    public void setReadCardInfo(ReadCardInfoBean readCardInfo) {
        this.readCardInfo = readCardInfo;
    }

    /**
     * A static nested class, so it can be built without an enclosing ChangDuEntry, through its
     * implicit public no-argument constructor.
     */
    public static class ReadCardInfoBean {

        /**
         * This field and the other date-like fields (serverEndDate, user170ServerEndTime) are raw
         * strings that are never parsed or format-checked here, so any ordering or comparison has
         * to happen after the caller parses them.
         */
        private String firstAccessDate;
        /**
         * Primitive fields default to 0 or 0.0 when they are never set, so an absent value cannot
         * be told apart from a real zero.
         */
        private double readTimeLength;
        private double saveAmount;
        private String scale;
        private String serverEndDate;
        /**
         * Stored independently of serverEndDate; nothing here keeps the day count and the date
         * string consistent with each other.
         */
        private int serverEndDays;
        private int settlementCount;
        private int usedDays;
        private String user170ServerEndTime;
        private int user170ServerId;
        private int user170Status;

        public String getFirstAccessDate() {
            return firstAccessDate;
        }

        public void setFirstAccessDate(String firstAccessDate) {
            this.firstAccessDate = firstAccessDate;
        }

        public double getReadTimeLength() {
            return readTimeLength;
        }

        public void setReadTimeLength(double readTimeLength) {
            this.readTimeLength = readTimeLength;
        }

        public double getSaveAmount() {
            return saveAmount;
        }

        public void setSaveAmount(double saveAmount) {
            this.saveAmount = saveAmount;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getServerEndDate() {
            return serverEndDate;
        }

        public void setServerEndDate(String serverEndDate) {
            this.serverEndDate = serverEndDate;
        }

        public int getServerEndDays() {
            return serverEndDays;
        }

        public void setServerEndDays(int serverEndDays) {
            this.serverEndDays = serverEndDays;
        }

        public int getSettlementCount() {
            return settlementCount;
        }

        public void setSettlementCount(int settlementCount) {
            this.settlementCount = settlementCount;
        }

        public int getUsedDays() {
            return usedDays;
        }

        public void setUsedDays(int usedDays) {
            this.usedDays = usedDays;
        }

        public int getUser170Status() {
            return user170Status;
        }

        public void setUser170Status(int user170Status) {
            this.user170Status = user170Status;
        }

        public String getUser170ServerEndTime() {
            return user170ServerEndTime;
        }

        public void setUser170ServerEndTime(String user170ServerEndTime) {
            this.user170ServerEndTime = user170ServerEndTime;
        }

        public int getUser170ServerId() {
            return user170ServerId;
        }

        public void setUser170ServerId(int user170ServerId) {
            this.user170ServerId = user170ServerId;
        }
    }
}
