package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 扫码赠阅书籍下载
 */
public interface ISweepCodeGiveBookDownload extends IBusinessBaseInterface {
    /**
     * 未登录时获取赠阅书籍的证书
     */
    public void getCertWithoutLogin();
}
