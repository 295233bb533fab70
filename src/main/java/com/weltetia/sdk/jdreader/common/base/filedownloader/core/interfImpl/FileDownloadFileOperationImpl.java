/*
 * Deletes a download through FileDownloader by its URL, passing true for the library's flag that
 * also removes the downloaded file.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadFileOperation;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

/**
 * 文件处理接口实现类
 * 
 */
public class FileDownloadFileOperationImpl implements InterfFileDownloadFileOperation
{

	@Override
	public void deleteFile(InterfDownloadFileParameters downloadFileInfo)
	{
		// A null parameter object or an empty URL does nothing.
		if (downloadFileInfo != null && !TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()))
		{
			FileDownloader.delete(downloadFileInfo.getDownloadFileUrl(), true, new OnDeleteDownloadFileListener()
			{
				// All three callbacks are empty, so deleteFile gives its caller no signal of
				// whether the deletion succeeded or failed.
				@Override
				public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo)
				{
				}

				@Override
				public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo)
				{
				}

				@Override
				public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason)
				{
				}
			});
		}
	}
}
