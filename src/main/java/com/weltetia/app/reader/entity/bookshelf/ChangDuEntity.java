/*
 * Holds one book record: ebook id and cid, name, author, two image URL fields, size, format,
 * download state and progress, an itemId, and the pass and fluentRead flags. Unlike the bookshelf
 * entities it is not Serializable. Every member is a plain accessor with no checks and no values
 * computed from other fields.
 */
package com.weltetia.app.reader.entity.bookshelf;

public class ChangDuEntity {

	private long ebookId;
	private String cid;
	private String ebookName;
	private String imgUrl;
	private String author;
	/**
	 * size is a float while fileSize is a long. The class never converts between them, so their
	 * units depend on whoever fills them in.
	 */
	private float size;
	
	private int downloadState;
	private long downloadProgress;
	/**
	 * To get a fraction, divide as floating point: progress 300 of fileSize 1200 gives 300.0 /
	 * 1200 = 0.25, while long division gives 0.
	 */
	private long fileSize;
	
	/**
	 * Both boolean flags are false on a new instance until their setters run.
	 */
	private boolean pass;
	
	private boolean fluentRead;
	
	private int format;
	/**
	 * imgUrl and imageUrl are separate fields with separate accessors; setting one leaves the
	 * other null.
	 */
	private String imageUrl;
	private String downloadUrl;
	
	/**
	 * itemId is a long kept apart from ebookId; neither is derived from the other.
	 */
	private long itemId;
	
	public long getEbookId() {
		return ebookId;
	}

	public void setEbookId(long ebookId) {
		this.ebookId = ebookId;
	}

	/**
	 * The boolean getters use the is prefix, so bean-style tools see the properties as fluentRead
	 * and pass.
	 */
	public boolean isFluentRead() {
		return fluentRead;
	}

	public void setFluentRead(boolean fluentRead) {
		this.fluentRead = fluentRead;
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getEbookName() {
		return ebookName;
	}

	public void setEbookName(String ebookName) {
		this.ebookName = ebookName;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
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

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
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

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return this.cid;
	}
}
