/*
 * Describes a bookshelf folder: its id, name, last change time and the list of book entities
 * inside it. It implements Serializable, so the list and its books are written along with the
 * folder.
 */
package com.weltetia.app.reader.entity.bookshelf;

import java.io.Serializable;
import java.util.List;

public class BookShelfFolderEntity implements Serializable {

	private long folderId;
	private String folderName;
	private long changeTime;
	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * the getter. The field is null until it is set.
	 */
	private List<BookShelfBookEntity> bookList;

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	public long getChangeTime() {
		return changeTime;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public long getFolderId() {
		return folderId;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setBookShelfListBookEntity(List<BookShelfBookEntity> bookList) {
		this.bookList = bookList;
	}

	public List<BookShelfBookEntity> getBookShelfListBookEntity() {
		return bookList;
	}

}
