package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 云存储书籍下载操作接口
 */
public interface ICloudStorageBookDownload extends IBusinessBaseInterface {

    /**
     * 云存储阅读下载
     */
    public void cloudStorageReadDownload();
}
