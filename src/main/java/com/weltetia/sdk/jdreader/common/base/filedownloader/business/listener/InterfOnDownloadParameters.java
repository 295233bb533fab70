/*
 * Declares the values a caller supplies to describe one e-book download. These include the book
 * and order ids, login, order and borrow flags, and the key, random and pin strings. They also
 * cover the download and trial URLs, the save paths, and the book's size, name and format.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener;

/**
 * 描述： 源生项目请求的接口
 */
public interface InterfOnDownloadParameters {
    boolean hasLocalBook();

    long getDownloadBookId();

    /**
     * 获取订单Id
     */
    long getDownloadBookOrderId();

    boolean isTobVersion();

    /**
     * 是否是期刊线上赠送的。
     */
    boolean getIsFree();

    boolean getIsLogin();

    /**
     * 是否有有效订单
     */
    boolean getHasRandom();

    /**
     * 是否是借阅转购买正常状态
     */
    boolean getBorrowedBuy();

    /**
     * 是否是订单被存储起来的状态
     */
    boolean getIsRecived();

    String getKey();

    /**
     * 电子书下载链接
     */
    String getDownloadUrl();

    /**
     * 试读地址
     */
    String getDownloadTryUrl();

    /**
     * The order type is an int code kept apart from the book type codes listed on
     * getDownloadBookType.
     */
    int getOrderType();

    /**
     * 下载电子书业务版本号 （1、普通版本 2、企业1。0 3、企业版本2。0）
     * 2 企业版本1。0
     * 3 企业2。0
     * 5331 属于开源本地书籍
     * 其他的属于普通版本
     */
    int getDownloadBookType();

    String getLocalBookSource();

    int getLocalBookDownloadState();

    /**
     * 是否是企业版
     */
    int getIsCompanyVersion();

    /**
     * 是企业版本与个人版本
     */
    boolean getHasCompanyVersion();

    int getVersionStatus();

    boolean getFromLocalShelf();

    String getEbookSavePath();

    String getCustomSavePath();

    String getRandom();

    String getPin();

//获取下载的电子书大小
    long getDownloadBookSize();

    String getJDS();

    String getDownloadEBookName();

    /**
     * The format is given both as a name string here and as an int code from
     * getDownloadEbookFormat.
     */
    String getDownloadFromatName();

    /**
     * 获取下载电子书的格式
     */
    int getDownloadEbookFormat();

    /**
     * 是否是免费图书
     */
    boolean getIsBookWelfare();

    /**
     * 是否是借阅图书
     */
    boolean getIsBorrow();
}
