package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 试读下载
 */
public interface ITryReadBookDownload extends IBusinessBaseInterface {

    /**
     * 试读书籍下载
     */
    public void tryReadDownload();
}
