/*
 * Declares the setup call that configures the download engine's directory, task count, retry
 * count, debug mode and connection timeout.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf;

import android.content.Context;

/**
 * 下载引擎配置
 * 
 */
public interface InterfDownloadInit
{
	public void initFileDownloader(Context context, String downloadDir, int downloadTaskSize, int reTryDownloadTimes, boolean isDebug, int connectTimeout);
}
