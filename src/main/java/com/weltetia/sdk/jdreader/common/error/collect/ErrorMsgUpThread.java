/*
 * Background thread that gathers network diagnostics and then uploads every stored e-book error
 * log, one request per log. run fills ErrorParametersBean with pings, the local client IP and the
 * public parameters, then reads the logs from the database and posts each one through task. A log
 * is deleted only when the server answers with code "0" or "-1", so other answers or failed
 * requests leave it stored.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.EBookErrorLog;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.utils.LocalIpAddress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;
import org.wlf.filedownloader.error.ErrorParametersBean;

public class ErrorMsgUpThread extends Thread{
	private final String TAG = ErrorMsgUpThread.class.getSimpleName();
	
	private Context context;
	
	public ErrorMsgUpThread(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		
		// PING各个静态服务器
		new PingReachable().pingAll();

		// 客户端IP地址获取
		LocalIpAddress mIpAddress = new LocalIpAddress();
		// The local IP is set synchronously, while the ping, lookup and IP-echo results started
		// around it arrive on other threads and may still be pending when this thread moves on.
		ErrorParametersBean.getInstance().setClientIP(mIpAddress.getIp(this.context.getApplicationContext()));

		// 设置所各个参数
		new ErrorInfoPublicParam().setPublicParam();

		// 依次开始请求上传所有错误日志
		List<EBookErrorLog> logs = CommonDaoManager.getEBookErrorLogDaoManager().queryListErrorLog(0);
		for (EBookErrorLog log : logs) {
			// An encoding failure for one log is printed and skipped, so the remaining logs are
			// still sent.
			try {
				this.task(log);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the POST form from a fixed functionId, the log body passed through encryptParams, and
	 * the common fields from fillRequest. putAll runs last, so a common field with the same key
	 * would replace functionId or body.
	 */
	private synchronized Map<String, String> getDownLoadParams(EBookErrorLog log) throws UnsupportedEncodingException {
		Map<String, String> pamas = new HashMap<>();
		
		pamas.put("functionId", "saveDownloadErrorInfo");

		pamas.put("body", RequestParamsPool.encryptParams(log.getBody()));

		log.getCommonParameter();

		pamas.putAll(RequestParamsPool.fillRequest());

		return pamas;
	}
	
	private void task(final EBookErrorLog eBookErrorLog) throws UnsupportedEncodingException {
		WebRequestHelper.post( URLText.JD_BASE_URL, this.getDownLoadParams(eBookErrorLog), new ResponseCallback(){
			@Override
			public void onNeedLogin() {
				
			}
			@Override
			public void onSuccess(String response) {
			if(response!=null){
				try {
					JSONObject jsonObject = new JSONObject(response);
					 // A response without a "code" key throws JSONException, which is caught below
					 // and leaves the log stored.
					 if(jsonObject.getString("code").equals("0") || jsonObject.getString("code").equals("-1")){
						// 上传成功后,删除错误日志
						CommonDaoManager.getEBookErrorLogDaoManager().deleteEBookErrorLog(eBookErrorLog);
					    Log.i(TAG, "下载错误信息上传成功");
					 }
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}

			@Override
			public void onFailed() {
				Log.i(TAG, "下载错误信息上传失败");
			}
		});
	}
}
