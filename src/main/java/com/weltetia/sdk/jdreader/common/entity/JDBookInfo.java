/*
 * Holds the book-detail response: public code and detail carry the server reply, while the private
 * download fields are kept beside it and reached only through accessors. Both this class and
 * Detail implement Serializable, so the whole object, including detail, can go through Java
 * serialization. Any field type added to either class must also be serializable. simplifyDetail
 * copies part of a Detail into the smaller SimplifiedDetail kept for the shopping cart.
 */
package com.weltetia.sdk.jdreader.common.entity;

import java.io.Serializable;

/**
 * 图书详情接口的返回（code 为 0 时 detail 有效），以及详情页记下的本地下载状态。
 */
public class JDBookInfo implements Serializable {

    public int code;
    public Detail detail;

    /**
     * These private fields are read and written only through the getters and setters below;
     * downloadProgress and fileSize have setters but no getters in this class.
     */
    private String cid;
    private String source;
    private String downloadUrl;
    private int downloadState;
    private long downloadProgress;
    private long fileSize;
    private long ebookRowId;

    /**
     * Must stay Serializable because it is held by the serializable outer class; if it were not,
     * serializing a JDBookInfo with a non-null detail would throw NotSerializableException.
     */
    public static class Detail implements Serializable {
        public long ebookId;
        public long bookId;
        public long paperBookId;
        public long orderId;
        public String bookName;
        public String author;
        public String authorInfo;
        public String publisher;
        public String publishTime;
        public String edition;
        public String isbn;
        public String info;
        public String catalog;
        public String adWords;
        public String promotion;
        public String logo;
        public String newLogo;
        public String largeLogo;
        /** 文件格式，例如 "epub"、"pdf"、"exe" */
        public String format;
        /**
         * Size and the three prices are doubles, so display them with rounding and avoid exact
         * equality checks.
         */
        public double size;
        public long wordCount;
        public double price;
        public double jdPrice;
        public double orgJdPrice;
        public float star;
        /** 1 为网络文学 */
        public Integer ebookType;
        /** 网络文学连载状态：1 连载中，2 已完结 */
        public int netStatus;
        public int chapterCount;
        public String updateTime;
        public String currentTime;
        public String tryDownLoadUrl;
        public String userBuyBorrowStartTime;
        public String userBuyBorrowEndTime;
        /** 可售 */
        public boolean pass;
        public boolean isEBook;
        public boolean isFree;
        public boolean isCanBuy;
        public boolean isBuy;
        public boolean isAlreadyBuy;
        public boolean isAlreadyUserBuyBorrow;
        public boolean isTryRead;
        public boolean isAddToCart;
        public boolean isUserFluentReadAddToCard;
        /** 畅读书 */
        public boolean isFluentRead;
        /** 团队馆畅读书 */
        public boolean tobFluentRead;
        public boolean isUserCanFluentRead;
        /** 可借阅（精选购借阅） */
        public boolean isBuyBorrow;
        /** 已加入心愿单 */
        public boolean isMyWish;
    }

    /** 购物车保存用的精简信息 */
    public static SimplifiedDetail simplifyDetail(Detail detail) {
        // Copies only the three ids, name, author, three prices and two logos; everything else,
        // such as format or purchase flags, is dropped. A null detail throws NullPointerException
        // at the first field read.
        SimplifiedDetail simple = new SimplifiedDetail();
        simple.bookId = detail.bookId;
        simple.paperBookId = detail.paperBookId;
        simple.ebookId = detail.ebookId;
        simple.bookName = detail.bookName;
        simple.author = detail.author;
        simple.price = detail.price;
        simple.orgJdPrice = detail.orgJdPrice;
        simple.jdPrice = detail.jdPrice;
        simple.logo = detail.logo;
        simple.largeLogo = detail.largeLogo;
        return simple;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public long getEbookRowId() {
        return ebookRowId;
    }

    public void setEbookRowId(long ebookRowId) {
        this.ebookRowId = ebookRowId;
    }
}
