/*
 * Adapts FileDownloader status callbacks to one InterfFileDownloadStatusListener: each of the
 * seven callbacks passes its arguments unchanged to the listener set through
 * setInterfDownloadRegister and does nothing while none is set.
 * FileDownloadStatusListenerRegisterImpl creates these wrappers and registers them with the
 * engine.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 下载状态回调
 * 
 */
public class InterfOnFileDownloadStatusListerImpl implements OnFileDownloadStatusListener
{
	/**
	 * Null until set; replacing it sends all later callbacks to the new listener.
	 */
	private InterfFileDownloadStatusListener mInterfDownloadRegister;
	
	public void setInterfDownloadRegister(InterfFileDownloadStatusListener interfDownloadRegister)
	{
		this.mInterfDownloadRegister = interfDownloadRegister;
	}
	
	@Override
	public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo)
	{
		// Because of this null guard, events that arrive before a listener is set are dropped.
		if (mInterfDownloadRegister!=null)
		{
			mInterfDownloadRegister.onFileDownloadStatusWaiting(downloadFileInfo);
		}
	}

	@Override
	public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo)
	{
		if (mInterfDownloadRegister!=null)
		{
			mInterfDownloadRegister.onFileDownloadStatusPreparing(downloadFileInfo);
		}
	}

	@Override
	public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo)
	{
		if (mInterfDownloadRegister!=null)
		{
			mInterfDownloadRegister.onFileDownloadStatusPrepared(downloadFileInfo);
		}
	}

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime)
	{
		if (mInterfDownloadRegister!=null)
		{
			// Speed and remaining time are passed through as received, with no conversion.
			mInterfDownloadRegister.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
		}
	}
	
	@Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo)
	{
		if (mInterfDownloadRegister!=null)
		{
			mInterfDownloadRegister.onFileDownloadStatusPaused(downloadFileInfo);
		}
	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo)
	{
		if (mInterfDownloadRegister!=null)
		{
			mInterfDownloadRegister.onFileDownloadStatusCompleted(downloadFileInfo);
		}
	}

	@Override
	public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason)
	{
		if (mInterfDownloadRegister!=null)
		{
			// The URL is passed separately from downloadFileInfo, exactly as the engine supplied
			// it.
			mInterfDownloadRegister.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
		}
	}
}
