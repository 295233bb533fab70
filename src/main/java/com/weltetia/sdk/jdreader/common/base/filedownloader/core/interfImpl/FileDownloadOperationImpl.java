/*
 * Starts and pauses downloads through FileDownloader's static API. For a single file with a URL
 * and getHadDownloadState false, it first detects the URL when name and directory are present,
 * then creates a new task, resumes an existing one, or handles the failure; otherwise it resumes
 * by URL directly. The single-file paths share static state in IsDownLoadSucceess: a bad-URL count
 * that successes reset, the last failed URL, and a paused URL kept only when
 * DNTransferIP.isUseDNTransferIP is on. Failures post a DetectUrlFileFailedPostImpl event and
 * store an EBookErrorLog, with up to one retry in the DNS-transfer case. The list variant detects
 * without this bookkeeping, and the pause methods forward URLs.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltetia.sdk.jdreader.common.EBookErrorLog;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost.DetectUrlFileFailedPostImpl;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.error.collect.ErrorInfoPublicParam;
import com.weltetia.sdk.jdreader.common.transferip.DNTransferIP;
import com.weltetia.sdk.jdreader.common.transferip.IsDownLoadSucceess;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.error.ErrorParametersBean;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

/**
 * 下载引擎操作文件
 * 
 */
public class FileDownloadOperationImpl implements InterfFileDownloadOperation
{
	@Override
	public void fileDownloadStart(final InterfDownloadFileParameters downloadFileInfo)
	{	
		// Runs before any check, so downloadFileInfo must be non-null; if the URL is empty,
		// neither branch below runs and nothing starts.
		JDLog.f("Download======fileDownloadStart==="+downloadFileInfo.getDownloadFileName()+"######################## saveDir:["+downloadFileInfo.getDownloadFileSaveDir()+"]");
	
		// 普通情况下进入
		if (!TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()) && !downloadFileInfo.getHadDownloadState())
		{
			// First检测  
			if (!TextUtils.isEmpty(downloadFileInfo.getDownloadFileName()) && !TextUtils.isEmpty(downloadFileInfo.getDownloadFileSaveDir()))
			{
				FileDownloader.detect(downloadFileInfo.getDownloadFileUrl(), new OnDetectBigUrlFileListener()
				{
					
					@Override
					public void onDetectNewDownloadFile(String downLoadUrl, String saveDir, String fileName, long fileSize)
					{
						// Creates the task with the caller's directory and name, not the saveDir
						// and fileName reported by detection.
						FileDownloader.createAndStart(downLoadUrl, downloadFileInfo.getDownloadFileSaveDir(), downloadFileInfo.getDownloadFileName());
						IsDownLoadSucceess.switchSucceess(downLoadUrl);// 判断是否成功
						// A successful create resets the failure count, so a later failure starts
						// counting again from 1.
						IsDownLoadSucceess.downLoadBadUrlCount = 0;
						if(DNTransferIP.isUseDNTransferIP){
							// A new task is not a resume, so any recorded paused URL is cleared.
							IsDownLoadSucceess.pauseDownLoadUrl = "";
						}
						
					}
					
					@Override
					public void onDetectUrlFileExist(String pauseDownLoadUrl)
					{
						if(DNTransferIP.isUseDNTransferIP){
							// Records the existing task's URL as the paused one before resuming
							// it.
							IsDownLoadSucceess.pauseDownLoadUrl = pauseDownLoadUrl;
						}
						FileDownloader.start(pauseDownLoadUrl);
						IsDownLoadSucceess.switchSucceess(pauseDownLoadUrl);// 判断是否成功
						IsDownLoadSucceess.downLoadBadUrlCount = 0;
					}
					
					@Override
					public void onDetectUrlFileFailed(final String downLoadUrl, final DetectBigUrlFileFailReason failReason)
					{
						// Built up front because both failure branches below may post it.
						final DetectUrlFileFailedPostImpl detectUrlFileFailedPostImpl = new DetectUrlFileFailedPostImpl(downLoadUrl, failReason.getMessage(), failReason.getType());
						JDLog.f("FileDownload======onDetectUrlFileFailed===111111===="+IsDownLoadSucceess.downLoadBadUrlCount);
						// Counts consecutive detection failures; every success path sets it back
						// to 0.
						IsDownLoadSucceess.downLoadBadUrlCount++;
						IsDownLoadSucceess.downLoadUrl = downLoadUrl;
						if(DNTransferIP.isUseDNTransferIP){
							IsDownLoadSucceess.pauseDownLoadUrl = "";
						}
						IsDownLoadSucceess.switchBad(downLoadUrl);// 判断是否失败
						// Retries only when DNS transfer is on, the failed URL matches the
						// requested one after trimming, and fewer than 2 failures have been
						// counted. Example: the first failure raises the count from 0 to 1 and
						// triggers a retry; if that retry fails, the count becomes 2 and no
						// further retry happens. The retry is issued before this failure is
						// logged, so every failure still gets its own log record.
						if (DNTransferIP.isUseDNTransferIP && IsDownLoadSucceess.downLoadUrl.trim().equals(downloadFileInfo.getDownloadFileUrl().trim())&&IsDownLoadSucceess.downLoadBadUrlCount<2){
							// 失败次数少于2次时重试下载
							FileDownloadManagerUtils.fileDownloadStart(downloadFileInfo);
						}
						// With DNS transfer on, the failure text is "type;url;message".
						if(DNTransferIP.isUseDNTransferIP){
							//如果使用DNS解析
						String  failedInformation=failReason.getType()+";"+failReason.getUrl()+";"+failReason.getMessage();
						// 失败信息过长时截断
						if(failedInformation.length()>512){
							// Text longer than 512 characters is cut to its first 510.
							failedInformation = failedInformation.substring(0, 510);
						}
							// The original URL's failure is recorded on every failure.
							ErrorParametersBean.getInstance().setdownLoadBadParam(downLoadUrl, 1, failedInformation);
							// Only from the second failure on is the event posted and a second
							// record written under the transferred URL from DNTransferIP.transfer.
							if(IsDownLoadSucceess.downLoadBadUrlCount>=2){
								EventBus.getDefault().post(detectUrlFileFailedPostImpl);
								// 写入失败的原因
								ErrorParametersBean.getInstance().setdownLoadBadParam(DNTransferIP.transfer(downLoadUrl), 1, failedInformation);
							}
							// Public parameters are filled in before the singleton bean is
							// serialized below.
							new ErrorInfoPublicParam().setPublicParam();
							// Marked as not uploaded, with the current time, so it is stored as a
							// pending error report.
							EBookErrorLog errorLog = new EBookErrorLog();
							errorLog.setUploaded(0);
							errorLog.setCreateTime(System.currentTimeMillis());
							Gson errorGson = new Gson();
							// The body is a JSON snapshot of the shared ErrorParametersBean at
							// this moment, including the parameters just set.
							String errorGsonStr = errorGson.toJson(ErrorParametersBean.getInstance());
							errorLog.setBody(errorGsonStr);
							
							Gson errorCommonGson = new Gson();
							// The common request parameters are stored as a separate JSON field.
							String errorCommonGsonStr = errorCommonGson.toJson(RequestParamsPool.fillRequest());
							errorLog.setCommonParameter(errorCommonGsonStr);
							
							CommonDaoManager.getEBookErrorLogDaoManager().insertEBookErrorLog(errorLog);
							}else{
							// Without DNS transfer, every failure posts the event at once; there
							// is no retry and the failure text is not truncated.
							EventBus.getDefault().post(detectUrlFileFailedPostImpl);
							new ErrorInfoPublicParam().setPublicParam();
							// 写入失败的原因
							ErrorParametersBean.getInstance().setdownLoadBadParam(downLoadUrl, 1, failReason.getType()+";"+failReason.getUrl()+";"+failReason.getMessage());
							EBookErrorLog errorLog = new EBookErrorLog();
							errorLog.setUploaded(0);
							errorLog.setCreateTime(System.currentTimeMillis());
							Gson errorGson = new Gson();
							String errorGsonStr = errorGson.toJson(ErrorParametersBean.getInstance());
							errorLog.setBody(errorGsonStr);
							
							Gson errorCommonGson = new Gson();
							String errorCommonGsonStr = errorCommonGson.toJson(RequestParamsPool.fillRequest());
							errorLog.setCommonParameter(errorCommonGsonStr);
							
							CommonDaoManager.getEBookErrorLogDaoManager().insertEBookErrorLog(errorLog);
							}
					}
				});
			} 
			else
			{
				// 断点重传
				if (DNTransferIP.isUseDNTransferIP){
					//如果使用DNS解析
					IsDownLoadSucceess.pauseDownLoadUrl = downloadFileInfo.getDownloadFileUrl();
				}
				// A missing name or directory is treated as resuming an existing task by URL, with
				// no detection.
				FileDownloader.start(downloadFileInfo.getDownloadFileUrl());
				IsDownLoadSucceess.switchSucceess(downloadFileInfo.getDownloadFileUrl());// 判断是否成功
				IsDownLoadSucceess.downLoadBadUrlCount = 0;
			}
		} 
		else if (!TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()) && downloadFileInfo.getHadDownloadState())
		{
			// 断点重传
			if (DNTransferIP.isUseDNTransferIP){
				//如果使用DNS解析
				IsDownLoadSucceess.pauseDownLoadUrl = downloadFileInfo.getDownloadFileUrl();
			}
			// Reached when getHadDownloadState is true; resumes without detection even if name and
			// directory are set.
			FileDownloader.start(downloadFileInfo.getDownloadFileUrl());
			IsDownLoadSucceess.switchSucceess(downloadFileInfo.getDownloadFileUrl());// 判断是否成功
			IsDownLoadSucceess.downLoadBadUrlCount = 0;
		}
	}
	
	@Override
	public void fileDownloadStart(List<InterfDownloadFileParameters> downloadFileInfoList)
	{
		// A null or empty list does nothing.
		if (downloadFileInfoList != null && downloadFileInfoList.size() > 0)
		{
			for (final InterfDownloadFileParameters downloadFileInfo : downloadFileInfoList)
			{
				// Unlike the single-file method, entries are not checked for URL or
				// getHadDownloadState, and no IsDownLoadSucceess state or error log is touched.
				if (!TextUtils.isEmpty(downloadFileInfo.getDownloadFileName()) && !TextUtils.isEmpty(downloadFileInfo.getDownloadFileSaveDir()))
				{
					FileDownloader.detect(downloadFileInfo.getDownloadFileUrl(), new OnDetectBigUrlFileListener()
					{
						@Override
						public void onDetectNewDownloadFile(String downLoadUrl, String saveDir, String fileName, long fileSize)
						{
							FileDownloader.createAndStart(downLoadUrl, downloadFileInfo.getDownloadFileSaveDir(), downloadFileInfo.getDownloadFileName());
						}
						
						@Override
						public void onDetectUrlFileExist(String downLoadUrl)
						{
							FileDownloader.start(downLoadUrl);
						}
						
						@Override
						public void onDetectUrlFileFailed(String downLoadUrl, DetectBigUrlFileFailReason failReason)
						{
							final DetectUrlFileFailedPostImpl detectUrlFileFailedPostImpl = new DetectUrlFileFailedPostImpl(downLoadUrl, failReason.getMessage(), failReason.getType());
							// Failures are only posted as events, with no retry.
							EventBus.getDefault().post(detectUrlFileFailedPostImpl);
						}
					});
				} 
				else
				{
					FileDownloader.start(downloadFileInfo.getDownloadFileUrl());
				}
			}
		}
	}
	
	@Override
	public void fileDownloadPause(InterfDownloadFileParameters downloadFileInfo)
	{
		// The argument must be non-null; an empty URL is skipped.
		if (!TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()))
		{
			FileDownloader.pause(downloadFileInfo.getDownloadFileUrl());
		}
	}
	@Override
	public void fileDownloadPause(List<InterfDownloadFileParameters> downloadFileInfoList)
	{
		if (downloadFileInfoList != null && downloadFileInfoList.size() > 0)
		{
			for (InterfDownloadFileParameters downloadFileInfo : downloadFileInfoList)
			{
				// Entries with empty URLs are skipped while the rest are still paused.
				if (!TextUtils.isEmpty(downloadFileInfo.getDownloadFileUrl()))
				{
					FileDownloader.pause(downloadFileInfo.getDownloadFileUrl());
				}
			}
		}
	}
	
	@Override
	public void fileDownloadPause()
	{
		// Pauses every task the engine holds, not only those started here.
		FileDownloader.pauseAll();
	}
	
}
