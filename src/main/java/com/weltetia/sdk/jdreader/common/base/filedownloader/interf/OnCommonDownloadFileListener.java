/*
 * Declares a two-method callback for download outcomes, plus its result codes: 0 means success,
 * and -1 to -4 mean URL, save-directory, general and delete failures respectively.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.interf;

public interface OnCommonDownloadFileListener {
	/**
	 * 下载文件失败-URL错误
	 */
	public final static int DOWNLOAD_FAILED_URL_ERROR = -1;
	
	/**
	 * 下载文件失败-保存文件目录错误
	 */
	public final static int DOWNLOAD_FAILED_SAVEDIR_ERROR = -2;
	
	/**
	 * 下载文件失败-失败
	 */
	public final static int DOWNLOAD_FAILED = -3;

	/**
	 * 下载成功
	 */
	public final static int DOWNLOAD_SUCCESSED = 0;

	/**
	 * 删除文件失败
	 */
	public final static int DELETE_FAILED = -4;
	
	
	/**
	 * 执行下载失败的回调
	 * @param errorCode
	 */
	public void executeDownloadFailed(int errorCode);
	
	/**
	 * 执行下载成功的回调
	 * @param code
	 */
	public void executeDownloadSuccessed(int code);
}
