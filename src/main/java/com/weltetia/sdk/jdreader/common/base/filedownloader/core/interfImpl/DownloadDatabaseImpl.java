/*
 * Answers download-record lookups by passing each URL to FileDownloader's static query methods, so
 * results reflect whatever that engine has recorded. Single lookups give null for an empty URL,
 * and list lookups skip entries whose URL is empty or that have no record.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadDatabase;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * 数据库封装
 * 
 */
public class DownloadDatabaseImpl implements InterfDownloadDatabase
{
	@Override
	public DownloadFileInfo getDownloadFile(InterfDownloadFileParameters downloadFileInfo)
	{
		DownloadFileInfo downloadFileInfoBack=null;
		// Only a non-empty URL is queried; an empty or null URL returns null without calling the
		// engine.
		if(!TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()))
		{
			return FileDownloader.getDownloadFile(downloadFileInfo.getDownloadFileUrl());
		}
		return downloadFileInfoBack;
	}
	
	@Override
	public List<DownloadFileInfo> getDownloadFile(List<InterfDownloadFileParameters> downloadFileInfoList)
	{
		List<DownloadFileInfo> downloadFileInfoBackList=null;
		// A null or empty input list returns null rather than an empty list, so callers must
		// handle null as well as an empty list when no entry matched.
		if(downloadFileInfoList!=null&&downloadFileInfoList.size()>0)
		{
			downloadFileInfoBackList=new ArrayList<DownloadFileInfo>();
			
			for (InterfDownloadFileParameters downloadFileInfo : downloadFileInfoList)
			{
				if(!TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()))
				{
					DownloadFileInfo downloadFileInfoBack=FileDownloader.getDownloadFile(downloadFileInfo.getDownloadFileUrl());
					if(downloadFileInfoBack!=null)
					{
						downloadFileInfoBackList.add(downloadFileInfoBack);
					}
				}
			}
		}
		return downloadFileInfoBackList;
	}
	
	@Override
	public List<DownloadFileInfo> getDownloadFile()
	{
		// Returns the engine's full list of records without filtering.
		return FileDownloader.getDownloadFiles();
	}
}
