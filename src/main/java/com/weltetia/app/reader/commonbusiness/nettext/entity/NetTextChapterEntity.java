/*
 * Describes one chapter entry of a web novel's table of contents as a Serializable bean. That lets
 * a chapter, or a serializable list of them, travel as a Serializable extra in an Intent or
 * Bundle.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

import java.io.Serializable;

/**
 * 网络小说目录里的一章：vipFlag 为 1 且 amount 大于 0 的章节要购买，buy 为已购买
 */
public class NetTextChapterEntity implements Serializable {

    private long chapterId;
    private String chapterTitle;
    private int vipFlag;
    private int amount;
    /**
     * A plain int word count, 0 when never set.
     */
    private int originalWords;
    /**
     * True once the chapter is owned, so a paid chapter with buy set needs no purchase.
     */
    private boolean buy;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getOriginalWords() {
        return originalWords;
    }

    public void setOriginalWords(int originalWords) {
        this.originalWords = originalWords;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }
}
