package com.weltetia.sdk.jdreader.common.entity;

/**
 * Plain counters; any field that is never set stays 0.
 */
public class BubbleCount {
    public int cloudCount;//要展示的云端图书数量
    public int buyedCount;//要展示的已经购买数量

    public int borrowCount;//要展示的借阅数量
    public int settlementCount;//要展示的结算的数量

    public int netEbookCount;//要展示的网络文件数量

    public int tobSettlement;//对公结算一定数量
}
