package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 在线阅读书籍下载
 */
public interface IOnlineBookDownload extends IBusinessBaseInterface {

    /**
     * 上传记录
     */
    public void uploadDownrecord();

    /**
     * 检查是否绑定在线卡
     */
    public void checkHasOnlineCard();

    /**
     * 检查是否有借阅的书
     */
    public void checkHasBorrowedBook();

    /**
     * 下载书籍
     */
    public void downloadBook();

    /**
     * 执行下载
     */
    public void executeDownload();

    /**
     * 准备阅读书籍
     */
    public void prepareGoRead();

    /**
     * 绑定在线阅读卡
     */
    public void bindOnlineCard();
}
