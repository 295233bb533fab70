/*
 * Describes the result of a download request for one e-book: its save path, id, order id, URL and
 * source, the boot file text, the online reading card number, end time and expiry, and the book
 * key and random.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener;

/**
 * 描述： 电子书项目请求的接口
 */
public interface InterfOnDownloadResponseParameters {
    /**
     * 请求即将下载的电子书存储的路径
     */
    String getDownloadEbookSavePath();

    /**
     * 获取即将下载书籍的id
     */
    long getDownloadBookId();

    /**
     * 返回下载电子书的Url
     */
    String getDownloadBookDownloadUrl();

    String getDownloadBookSource();

    /**
     * 获取书籍Order
     */
    long getDonwloadBookOrderId();

    /**
     * 返回电子书的启动信息
     */
    String getBootFileString();

//    在线阅读参数
    String getOnlineCardNo();

    String getOnlineCardEndTime();

    int getOnlineCardExpire();

    /**
     * 下载的电子书key
     */
    String getDownloadBookKey();

    /**
     * 下载的电子书random
     */
    String getDownloadBookRandom();
}
