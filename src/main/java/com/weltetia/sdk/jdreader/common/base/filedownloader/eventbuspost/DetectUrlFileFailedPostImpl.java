/*
 * Carries one failed-download event, holding the download URL, an error message and an error type.
 * The constructor sets all three values, and they are read through the failure-post interface.
 * Because the class extends BaseEvent, it can be posted to subscribers. The setters can replace
 * any value after construction.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

/**
 * Post给订阅者的，下载文件失败事件
 *
 */

public class DetectUrlFileFailedPostImpl extends BaseEvent implements IDetectUrlFileFailedPost{

	private String fileDownloadUrl;
	private String errorMessage;
	private String errorType;
	
	/**
	 * The fileUrl parameter becomes the value getDownloadUrl returns.
	 */
	public DetectUrlFileFailedPostImpl(final String fileUrl,final String errorMessage,final String errorType){
		this.fileDownloadUrl = fileUrl;
		this.errorMessage = errorMessage;
		this.errorType = errorType;
	}
	
	@Override
	public String getDownloadUrl() {
		return fileDownloadUrl;
	}

	@Override
	public String getMessage() {
		return errorMessage;
	}

	@Override
	public String getType() {
		return errorType;
	}

	
	//====================================setter方法=======================
	
	public void setFileDownloadUrl(String fileDownloadUrl) {
		this.fileDownloadUrl = fileDownloadUrl;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
}
