package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 文件下载回调
 * 
 */
public interface InterfFileDownloadStatusListener extends OnFileDownloadStatusListener { 
	/**
	 * 获取单个文件下载标记
	 * @return
	 */
	public String getSingleMark();
}
