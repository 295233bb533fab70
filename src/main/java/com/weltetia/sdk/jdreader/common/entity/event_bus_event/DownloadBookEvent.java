package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 下载图书事件 
 * 
 */
public class DownloadBookEvent extends BaseEvent
{
	/**
	 * 下载图书ID
	 */
	public long ebookId;
	
	/**
	 * 下载来源
	 */
	public String source;
}
