package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

/**
 * 借阅书籍下载
 */
public interface IBorrowedBookDownload extends IBusinessBaseInterface {
}
