package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 公益活动书籍下载接口
 */
public interface IPublicBenefitActivitiesBooks extends IBusinessBaseInterface {

    /**
     * 删除原书再重新下载
     */
    public void deleteAndReDownloadEBook();
}
