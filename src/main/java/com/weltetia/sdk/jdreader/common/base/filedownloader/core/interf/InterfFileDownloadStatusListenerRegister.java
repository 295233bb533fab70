package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

/**
 * 注册下载监听（不提供默认下载监听的注册）
 * 
 */
public interface InterfFileDownloadStatusListenerRegister
{
	/**
	 * 下载回调注册
	 * @param OnFileDownloadStatusCustomListener
	 */
	public void resigerDownloadListerCustom(InterfFileDownloadStatusListener OnFileDownloadStatusCustomListener);
	/**
	 * 取消下载回调注册
	 * @param OnFileDownloadStatusCustomListener
	 */
	public void unresigerDownloadListerCustom(InterfFileDownloadStatusListener OnFileDownloadStatusCustomListener);
}
