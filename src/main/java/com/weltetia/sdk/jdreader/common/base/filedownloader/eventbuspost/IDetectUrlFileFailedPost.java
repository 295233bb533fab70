package com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost;

/**
 * Post给订阅者的，下载文件失败事件
 *
 */

public interface IDetectUrlFileFailedPost {
	
	/**
	 * 获取下载图书的下载地址
	 * @return
	 */
	public String getDownloadUrl();
	
	/**
	 * 获取下载失败消息
	 * @return
	 */
	public String getMessage();

	/**
	 * 获取图书探测下载结果的类型
	 * @return
	 */
	public String getType();
}
