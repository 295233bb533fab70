package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 所有书籍获取定义下载的方法
 */
public interface IBusinessBaseInterface {
    /**
     * 开始执行下载逻辑
     */
    public void beginDealDoanloadBusiness();
}
