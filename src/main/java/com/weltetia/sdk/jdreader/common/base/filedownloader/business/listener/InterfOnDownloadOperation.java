package com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener;

/**
 * 描述：
 *  软件的一系列业务接口
 */
public interface InterfOnDownloadOperation {

    /**
     * 是否允许在移动网络下载
     */
    void askUserIsAllowUseMobileNetwork();

    /**
     * 购买在线阅读卡
     *
     * @param returnPage
     */
    void goBuyOnlineCard(int returnPage);

    /**
     * 保存在线阅读卡
     *
     * @param onlineCardNo
     * @param onlineCardEndTime
     */
    void saveOnlineCard(String onlineCardNo, String onlineCardEndTime,int onlineCardExpire);

    /**
     * 更新电子书状态
     *
     * @param requestResultParameter
     */
    void updateDownloadStaus(InterfOnDownloadResponseParameters requestResultParameter);

    /**
     * 打开下载的书籍
     *
     * @param ebookId
     */
    void toOpenDownloadBook(long ebookId);

    /**
     * 删除本地书籍
     *
     * @param ebookId
     */
    boolean deleteLocalBook(long ebookId);

    /**
     * 数据库保存或者更新书籍内容
     *
     * @param requestResultParameter
     */
    void saveOrUpdateBookToLocal(InterfOnDownloadResponseParameters requestResultParameter);

    /**
     * 保存电子书到书架
     * @param ebookId
     */
    void saveBookToBookShlefAndRefresh(long ebookId);

    /**
     * 打开下载的电子书
     * @param ebookId
     */
    void readLocalBook(long ebookId);
}
