package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 企业刊物图书下载
 */
public interface IEnterprisePublicationBookDownload extends IBusinessBaseInterface {

}
