/*
 * Callbacks for a bookshelf book download: finished, failed with a reason, or progress with
 * status, bytes done and size.
 */
package com.weltetia.app.reader.bookshelf.view;

/**
 * 书架点书下载监听接口
 */
public interface BookShelfDownloadListener {
	public void onFinish();
	public void onFailure(String reason);
	public void onProgress(String downloadStatus,long progress,long size);
}
