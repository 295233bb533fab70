/*
 * Adds no methods to IBusinessBaseInterface's single download entry point.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

public interface IUserBorrowedBookDownload extends IBusinessBaseInterface {

}
