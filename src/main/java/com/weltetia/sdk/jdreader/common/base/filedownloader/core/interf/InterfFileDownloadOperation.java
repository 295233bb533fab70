package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

import java.util.List;

/**
 * 下载引擎操作
 * 
 */
public interface InterfFileDownloadOperation
{
	/**
	 * 开始下载
	 * @param downloadFileInfo
	 * 下载文件参数
	 */
	public void fileDownloadStart(InterfDownloadFileParameters downloadFileInfo);
	/**
	 * 开始下载
	 * @param downloadFileInfoList
	 * 下载文件参数集合
	 */
	public void fileDownloadStart(List<InterfDownloadFileParameters> downloadFileInfoList);
	/**
	 * 暂停一个文件下载
	 * @param downloadFileInfo
	 * 下载文件参数
	 */
	public void fileDownloadPause(InterfDownloadFileParameters downloadFileInfo);
	/**
	 * 暂停文件集合中的文件下载
	 * @param downloadFileInfoList
	 * 下载文件参数集合
	 */
	public void fileDownloadPause(List<InterfDownloadFileParameters> downloadFileInfoList);
	/**
	 * 暂停全部下载任务
	 */
	public void fileDownloadPause();
}
