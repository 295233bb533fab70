package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * 数据库获取
 * 
 */
public interface InterfDownloadDatabase
{
	/**
	 * 获取单个文件
	 * @param downloadFileInfo
	 * @return
	 */
	public DownloadFileInfo getDownloadFile(InterfDownloadFileParameters downloadFileInfo);
	/**
	 * 获取多个文件
	 * @param downloadFileInfoList
	 * @return
	 */
	public List<DownloadFileInfo> getDownloadFile(List<InterfDownloadFileParameters> downloadFileInfoList);
	/**
	 * 获取全部下载文件信息
	 * @return
	 */
	public List<DownloadFileInfo> getDownloadFile();

}
