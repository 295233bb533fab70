/*
 * Holds one borrowed book: its id, name, author, format, cover URL, size, download state and
 * progress, plus a borrow end time and a current time, both kept as strings. The class neither
 * parses nor compares the two times. Callers that check whether a borrow has ended must parse both
 * strings themselves and handle either one being null. It is not Serializable.
 */
package com.weltetia.app.reader.entity.bookshelf;

public class JDBorrowBookEntity {

	private long ebookId;
	private String ebookName;
	
	private String author;//作者
	/**
	 * size is a float while fileSize is a long, and nothing here converts between them.
	 */
	private float size;
	
	private int downloadState;
	private long downloadProgress;
	/**
	 * To get a fraction, divide as floating point: progress 250 of fileSize 1000 gives 0.25, while
	 * long division gives 0.
	 */
	private long fileSize;
	
	private int format;
	private String imageUrl;
	
	private String downloadUrl;
	
	private String borrowEndTime;//电子书的借阅结束时间
	/**
	 * Null until set, like borrowEndTime; a comparison between the two must allow for either being
	 * missing.
	 */
	private String currentTime;
	
	
	public long getEbookId() {
		return ebookId;
	}

	public void setEbookId(long ebookId) {
		this.ebookId = ebookId;
	}

	public String getEbookName() {
		return ebookName;
	}

	public void setEbookName(String ebookName) {
		this.ebookName = ebookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}
	
	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getBorrowEndTime() {
		return borrowEndTime;
	}

	public void setBorrowEndTime(String borrowEndTime) {
		this.borrowEndTime = borrowEndTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadProgress(long downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public long getDownloadProgress() {
		return downloadProgress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
