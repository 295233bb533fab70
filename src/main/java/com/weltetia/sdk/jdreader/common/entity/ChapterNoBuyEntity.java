/*
 * Models a chapter purchase response: a code string and one DataBean that holds the book and
 * chapter ids, the content and price text, buy flags and two balances; both types only store
 * values and do no checks.
 */
package com.weltetia.sdk.jdreader.common.entity;

public class ChapterNoBuyEntity {
    /**
     * code : 100
     * data : {"ebookId":306060,"chapterId":215,"content":"{\"paid\": false, \"jdPrice\": 0.3343248351117965}","jdPrice":"0.3343248351117965","buy":true}
     */

    private String code;
    /**
     * Null until set; nothing here substitutes an empty DataBean.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * ebookId : 306060
         * chapterId : 215
         * content : {"paid": false, "jdPrice": 0.3343248351117965}
         * jdPrice : 0.3343248351117965
         * buy : true
         */

        private long ebookId;
        /**
         * Both ids are longs, so values beyond the int range fit.
         */
        private long chapterId;
        /**
         * Kept as raw text; per the sample it holds its own JSON object, which nothing in this
         * class parses.
         */
        private String content;
        /**
         * The price stays a String, so this class does no numeric conversion or rounding of it.
         */
        private String jdPrice;
        private boolean buy;

        /**
         * These three fields are not in the sample; a new DataBean holds 0, 0.0 and false in them
         * until they are set.
         */
        private int yuedouBalance;
        private double beiBiBalance;

        private boolean bookCanBuy;

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public long getChapterId() {
            return chapterId;
        }

        public void setChapterId(long chapterId) {
            this.chapterId = chapterId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getJdPrice() {
            return jdPrice;
        }

        public void setJdPrice(String jdPrice) {
            this.jdPrice = jdPrice;
        }

        public boolean isBuy() {
            return buy;
        }

        public void setBuy(boolean buy) {
            this.buy = buy;
        }

        public int getYuedouBalance() {
            return yuedouBalance;
        }

        public void setYuedouBalance(int yuedouBalance) {
            this.yuedouBalance = yuedouBalance;
        }

        public double getBeiBiBalance() {
            return beiBiBalance;
        }

        public void setBeiBiBalance(double beiBiBalance) {
            this.beiBiBalance = beiBiBalance;
        }

        public boolean isBookCanBuy() {
            return bookCanBuy;
        }

        public void setBookCanBuy(boolean bookCanBuy) {
            this.bookCanBuy = bookCanBuy;
        }
    }
}
