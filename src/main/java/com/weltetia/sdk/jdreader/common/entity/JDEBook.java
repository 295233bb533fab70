/*
 * One ebook in the purchased, borrowed or gifted lists. Server data sits in public fields that
 * callers may read directly or through getters. The private download fields hold state set by the
 * list page. The class is Serializable, so any new field needs a serializable type.
 */
package com.weltetia.sdk.jdreader.common.entity;

import java.io.Serializable;

/**
 * 已购/借阅/赠送等书目列表中的一本电子书，以及列表页记下的下载状态。
 */
public class JDEBook implements Serializable {

    public long ebookId;
    public long orderId;
    public String name;
    public String author;
    public String imgUrl;
    public String newImgUrl;
    public String newLargeImageUrl;
    /** 文件大小（MB） */
    public float size;
    public long wordCount;
    /** 格式：1 pdf，2 epub */
    public int format;
    public String formatMeaning;
    public String fileUrl;
    public String orderTime;
    /** 赠送人昵称 */
    public String sentNickName;
    /** 可售 */
    public boolean pass;

    /**
     * Only downloadState has a getter; progress, fileSize and downloadUrl can be set here but are
     * not read back by this class.
     */
    private int downloadState;
    private long downloadProgress;
    private long fileSize;
    private String downloadUrl;

    /**
     * There is no separate bookId field: getBookId and setBookId read and write ebookId, so the
     * two names always show the same value.
     */
    public long getBookId() {
        return ebookId;
    }

    public void setBookId(long bookId) {
        this.ebookId = bookId;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNewImgUrl() {
        return newImgUrl;
    }

    public String getNewLargeImageUrl() {
        return newLargeImageUrl;
    }

    public float getSize() {
        return size;
    }

    public long getWordCount() {
        return wordCount;
    }

    public int getFormat() {
        return format;
    }

    public String getFormatMeaning() {
        return formatMeaning;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(long downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
