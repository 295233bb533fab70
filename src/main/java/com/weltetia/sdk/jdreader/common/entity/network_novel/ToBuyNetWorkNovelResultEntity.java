/*
 * Reply of a web-novel chapter purchase. The balance reuses the YuedouBalanceBean type of
 * PurchaseResultEntity, so changing that bean changes this reply too.
 */
package com.weltetia.sdk.jdreader.common.entity.network_novel;

import java.util.List;

/**
 * 购买网络文学章节的返回：购买成功的章节 id 与当前阅豆余额。
 */
public class ToBuyNetWorkNovelResultEntity {
    private String code;
    /**
     * Boxed Long ids; may be null when the field is missing, so check before iterating.
     */
    private List<Long> chapterIdList;
    private PurchaseResultEntity.YuedouBalanceBean yuedouBalance;

    public String getCode() {
        return code;
    }

    public List<Long> getChapterIdList() {
        return chapterIdList;
    }

    public PurchaseResultEntity.YuedouBalanceBean getYuedouBalance() {
        return yuedouBalance;
    }
}
