/*
 * Holds one entry of a recently read list: ebook and document ids, type, name, author, cover, file
 * and download state, and reading progress. Its fields are a subset of BookShelfBookEntity's, with
 * the same names and types. Nothing here converts between the two classes, so copying goes field
 * by field. It is not Serializable.
 */
package com.weltetia.app.reader.entity.bookshelf;

public class RecentlyReadEntity {

	private long ebookId;
	/**
	 * Both ids default to 0, so a 0 cannot be told apart from an id that was never set.
	 */
	private long documentId;
	private String ebookType;
	private String ebookName;
	private String ebookAuthor;
	private String ebookCover;
	private int fileState;
	private int downloadState;
	/**
	 * Stored exactly as given with no range check; a new instance reads 0.0.
	 */
	private float readProgressPercentage;

	public void setEbookId(long ebookId) {
		this.ebookId = ebookId;
	}

	public long getEbookId() {
		return ebookId;
	}

	public void setDocumentId(long documentId) {
		this.documentId = documentId;
	}

	public long getDocumentId() {
		return documentId;
	}

	public void setEbookType(String ebookType) {
		this.ebookType = ebookType;
	}

	public String getEbookType() {
		return ebookType;
	}

	public void setEbookName(String ebookName) {
		this.ebookName = ebookName;
	}

	public String getEbookName() {
		return ebookName;
	}

	public void setEbookAuthor(String ebookAuthor) {
		this.ebookAuthor = ebookAuthor;
	}

	public String getEbookAuthor() {
		return ebookAuthor;
	}

	public void setEbookCover(String ebookCover) {
		this.ebookCover = ebookCover;
	}

	public String getEbookCover() {
		return ebookCover;
	}

	public void setReadProgressPercentage(float readProgressPercentage) {
		this.readProgressPercentage = readProgressPercentage;
	}

	public float getReadProgressPercentage() {
		return readProgressPercentage;
	}

	public void setFileState(int fileState) {
		this.fileState = fileState;
	}

	public int getFileState() {
		return fileState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getDownloadState() {
		return downloadState;
	}
	
}
