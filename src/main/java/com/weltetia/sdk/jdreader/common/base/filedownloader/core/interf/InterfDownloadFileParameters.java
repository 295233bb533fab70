package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

/**
 * 下载文件参数集合
 * 
 */
public interface InterfDownloadFileParameters
{
	/**
	 * 下载地址
	 * @return
	 */
	public String getDownloadFileUrl();
	/**
	 * 下载文件名称
	 * @return
	 */
	public String getDownloadFileName();
	/**
	 * 下载文件目录
	 * @return
	 */
	public String getDownloadFileSaveDir();
	/**
	 * 获取下载文件完整目录路径
	 * @return
	 */
	public String getDownloadFileSavePath();
	/**
	 * 是否有二次下载操作
	 * @return
	 */
	public boolean getHadDownloadState();
}
