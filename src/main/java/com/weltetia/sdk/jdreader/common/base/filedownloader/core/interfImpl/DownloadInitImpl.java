/*
 * Builds a FileDownloadConfiguration from the caller's arguments and initializes FileDownloader
 * with it. Each setting whose argument falls outside its accepted range is not configured, leaving
 * the builder's default in place.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadInit;

import java.io.File;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

/**
 * 下载引擎配置接口实现类
 * 
 */
public class DownloadInitImpl implements InterfDownloadInit
{
	@Override
	public void initFileDownloader(Context context, String downloadDir, int downloadTaskSize, int reTryDownloadTimes, boolean isDebug, int connectTimeout)
	{
		// setting file download configuration
		FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
		// An empty or null directory falls back to a "FileDownloader" folder under the external
		// storage root.
		if (TextUtils.isEmpty(downloadDir))
		{
			// "文件下载保存的路径"
			builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FileDownloader");
		} 
		else 
		{
			builder.configFileDownloadDir(downloadDir);
		}
		// Only values above 1 are applied, so 0 or 1 keeps the builder's default task count.
		if(downloadTaskSize>1)
		{
			builder.configDownloadTaskSize(downloadTaskSize);
		}
		// -1 or lower keeps the default; 0 is passed through as zero retries.
		if (reTryDownloadTimes > -1)
		{
			// "下载失败重试次数";
			builder.configRetryDownloadTimes(reTryDownloadTimes);
		}
		
		// "是否开启调试模式"
		builder.configDebugMode(isDebug);
		// Values below 15000, such as 10000, are ignored and the default timeout stays; 15000 and
		// above are applied.
		if (connectTimeout>= 15000)
		{
			builder.configConnectTimeout(connectTimeout);
		}
		FileDownloader.init(builder.build());
	}
}
