/*
 * Plain public-field holder for a pricing result: success flag, prices, counts, cashback, image
 * domains and per-shop entries.
 */
package com.weltetia.app.reader.entity.extra;

import java.util.List;

/**
 * 重新计费返回信息
 * 
 */
public class PayPriceCheck {
    public boolean success;
    public double originalPrice;
    public double totalCostcontent;
    public double totalCostcontent2;
    public int totalNum;
    public double cashback;// 返现
    public String imageDomain;
    public String newImageDomain;

    public List<SignalProductList> signalProductList;

    /**
     * A non-static inner class, so each instance needs an enclosing PayPriceCheck.
     */
    public class SignalProductList {
        public long shopId;
        public String shopName;
        public double shopPrice;
        public int shopNum;
        public String imgUrl;
    }

}
