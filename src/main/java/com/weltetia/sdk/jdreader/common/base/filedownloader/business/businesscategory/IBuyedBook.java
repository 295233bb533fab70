package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 购买书籍,不同于借阅
 */
public interface IBuyedBook extends IBusinessBaseInterface {
    /**
     * 删除原书再重新下载
     */
    public void deleteAndReDownloadEBook();
}
