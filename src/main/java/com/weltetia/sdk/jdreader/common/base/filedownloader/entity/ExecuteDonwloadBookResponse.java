/*
 * Holds the result of a book-download request: the order and book ids, online-borrow card data,
 * key, random value, download URL and save paths. Both ids and the expiry state start at -1, so a
 * reader can tell a never-set value from a real one. Values are stored through setters and read
 * either through the matching getResponse getters or through the listener-interface methods. Each
 * interface method simply returns the corresponding getter's value, so the two views always agree.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;

/**
 * 该类作为下载图书接口请求的响应内容
 *
 */

public class ExecuteDonwloadBookResponse implements InterfOnDownloadResponseParameters{
	
	/**
	 * 购买图书的订单id
	 */
	private long responseOrderId = -1;
	
	/**
	 * 下载的书籍路id
	 */
	private long responseBookId = -1;

	/**
	 * 在线借阅张号
	 */
	private String responseOnlineCardNo;
	
	/**
	 * 在线借阅过期时间
	 */
	private String responseOnlineCardEndTime;
	
	/**
	 * 在线借阅借阅的来源
	 */
	private String responseBookSource;
	
	/**
	 * 在线借阅的过期状态
	 */
	private int responseOnlineCardExpire = -1;
	
	/**
	 * 要打开电子书的源文件的保存路径
	 */
	private String responseBookFileString;
	
	/**
	 * 获取下载电子书的key
	 */
	private String responseDownloadBookKey;
	
	/**
	 * 下载电子书需要的随机密钥
	 */
	private String responseDownloadBootRandom;
	
	/**
	 * 下载电子书的下载地址
	 */
	private String responseDownloadBookDownloadUrl;

	/**
	 *下载电子书存储路径
	 */
	private String responseDownloadBookSavePath;

	//===============setter方法=========================================
	public void setResponseOrderId(long responseOrderId) {
		// No range check is made; any long, including -1, is stored as given.
		this.responseOrderId = responseOrderId;
	}

	public void setResponseBookId(long responseBookId) {
		this.responseBookId = responseBookId;
	}

	public void setResponseOnlineCardNo(String responseOnlineCardNo) {
		this.responseOnlineCardNo = responseOnlineCardNo;
	}

	public void setResponseOnlineCardEndTime(String responseOnlineCardEndTime) {
		this.responseOnlineCardEndTime = responseOnlineCardEndTime;
	}

	public void setResponseBookSource(String responseBookSource) {
		this.responseBookSource = responseBookSource;
	}

	public void setResponseOnlineCardExpire(int responseOnlineCardExpire) {
		this.responseOnlineCardExpire = responseOnlineCardExpire;
	}

	public void setResponseBookFileString(String responseBookFileString) {
		this.responseBookFileString = responseBookFileString;
	}

	public void setResponseDownloadBookKey(String responseDownloadBookKey) {
		this.responseDownloadBookKey = responseDownloadBookKey;
	}

	public void setResponseDownloadBootRandom(String responseDownloadBootRandom) {
		this.responseDownloadBootRandom = responseDownloadBootRandom;
	}

	public void setResponseDownloadBookDownloadUrl(
			String responseDownloadBookDownloadUrl) {
		this.responseDownloadBookDownloadUrl = responseDownloadBookDownloadUrl;
	}

	//===============getter方法=========================================
	public long getResponseOrderId() {
		// Returns -1 when setResponseOrderId was never called, and the same -1 marker applies to
		// the book id and the expiry state.
		return responseOrderId;
	}

	public long getResponseBookId() {
		return responseBookId;
	}

	public String getResponseOnlineCardNo() {
		return responseOnlineCardNo;
	}

	public String getResponseOnlineCardEndTime() {
		return responseOnlineCardEndTime;
	}

	public String getResponseBookSource() {
		return responseBookSource;
	}

	public int getResponseOnlineCardExpire() {
		return responseOnlineCardExpire;
	}

	public String getResponseBookFileString() {
		return responseBookFileString;
	}	

	public String getResponseDownloadBookKey() {
		return responseDownloadBookKey;
	}

	public String getResponseDownloadBootRandom() {
		return responseDownloadBootRandom;
	}

	public String getResponseDownloadBookDownloadUrl() {
		return responseDownloadBookDownloadUrl;
	}


	       //-------------------------接口方法

	@Override
	public long getDonwloadBookOrderId() {
		// The interface methods from here down add no logic: each returns the getter of the field
		// it maps to, so changing a field's setter changes what listeners see.
		return getResponseOrderId();
	}

	@Override
	public long getDownloadBookId() {
		return getResponseBookId();
	}

	@Override
	public String getOnlineCardNo() {
		return getResponseOnlineCardNo();
	}

	@Override
	public String getOnlineCardEndTime() {
		return getResponseOnlineCardEndTime();
	}

	@Override
	public String getDownloadBookSource() {
		return getResponseBookSource();
	}

	@Override
	public int getOnlineCardExpire() {
		// Returns -1 when no expiry state was set, since the field starts at -1 rather than 0.
		return getResponseOnlineCardExpire();
	}

	@Override
	public String getBootFileString() {
		// Returns the value stored by setResponseBookFileString, the saved path of the book file
		// to open.
		return getResponseBookFileString();
	}

	@Override
	public String getDownloadBookKey() {
		return getResponseDownloadBookKey();
	}

	@Override
	public String getDownloadBookRandom() {
		// Returns the value stored by setResponseDownloadBootRandom.
		return getResponseDownloadBootRandom();
	}

	@Override
	public String getDownloadBookDownloadUrl() {
		return getResponseDownloadBookDownloadUrl();
	}

	@Override
	public String getDownloadEbookSavePath() {
		// Reads the field that only setResponseDownloadBookSavePath fills, so it is null until
		// that setter runs.
		return getResponseDownloadBookSavePath();
	}

	public String getResponseDownloadBookSavePath() {
		return responseDownloadBookSavePath;
	}

	/**
	 * The save path is the one field with its accessor pair after the interface methods; like the
	 * others it is stored without checks.
	 */
	public void setResponseDownloadBookSavePath(String responseDownloadBookSavePath) {
		this.responseDownloadBookSavePath = responseDownloadBookSavePath;
	}
}
