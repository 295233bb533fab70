package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

/**
 * 
 * 下载引擎文件处理
 * 
 */
public interface InterfFileDownloadFileOperation
{
	/**
	 * 删除文件引擎处理
	 * @param downloadFileInfo
	 * 需要删除的文件
	 */
	public void deleteFile(InterfDownloadFileParameters downloadFileInfo);
}
