/*
 * Data holder for read-card renewal records: a status code, the paging fields currentPage and
 * totalPage, an amount, and a list of records. Each record has integer valid and amount-type
 * values, two description strings, a creation time string and an integer topTime. It has only
 * getters and setters, with no checks.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

import java.util.List;

/**
 * 畅读卡续费记录
 */
public class XuFeiJiLuEntitry {

    private String code;
    /**
     * A caller paging through records can compare currentPage with totalPage. Both stay 0 when
     * unset, so 0 of 0 is not a real last page.
     */
    private int currentPage;
    private int totalPage;
    /**
     * A whole-number int; no unit is stated in this class.
     */
    private int amount;
    /**
     * Null until set, so check it before iterating.
     */
    private List<ResultListBean> resultList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    public static class ResultListBean {
        /**
         * valid and amountType are plain ints whose codes this class does not define.
         */
        private int valid;
        private int amountType;
        /**
         * Ready-made description strings, meant to be shown as given.
         */
        private String cardTypeDesc;
        private String cardStatusDesc;
        private String created;
        /**
         * topTime is an int while created is a string, so the two time-like fields need different
         * handling.
         */
        private int topTime;

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public int getAmountType() {
            return amountType;
        }

        public void setAmountType(int amountType) {
            this.amountType = amountType;
        }

        public String getCardTypeDesc() {
            return cardTypeDesc;
        }

        public void setCardTypeDesc(String cardTypeDesc) {
            this.cardTypeDesc = cardTypeDesc;
        }

        public String getCardStatusDesc() {
            return cardStatusDesc;
        }

        public void setCardStatusDesc(String cardStatusDesc) {
            this.cardStatusDesc = cardStatusDesc;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getTopTime() {
            return topTime;
        }

        public void setTopTime(int topTime) {
            this.topTime = topTime;
        }

    }
}
