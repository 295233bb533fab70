/*
 * Wraps one bookshelf slot, with type telling whether it holds a book, a folder or the MORE entry.
 * The class never checks type against the two wrapped references, so both, one or neither may be
 * set. It implements Serializable, and so do the book and folder entities it holds. The SOURCE_
 * strings are only constants; no field in this class stores one.
 */
package com.weltetia.app.reader.entity.bookshelf;

import java.io.Serializable;

public class BookShelfEntity implements Serializable {
	
	/**
	 * A new instance has type 0, so an entity whose setType was never called reads as BOOK.
	 */
	public static final int BOOK = 0;
	public static final int FOLDER = 1;
	public static final int MORE = 2;

    public static final String SOURCE_BUYED_BOOK = "buyed_book";
    public static final String SOURCE_BORROWED_BOOK = "borrowed_book";
    public static final String SOURCE_TRYREAD_BOOK = "tryread_book";
    public static final String SOURCE_ONLINE_BOOK = "online_book";
    public static final String SOURCE_USER_BORROWED_BOOK = "user_borrowed_book";
    public static final String SOURCE_PUBLIC_BENEFIT_ACTIVITIES = "public_benefit_activities";

	private long id;
	private int type;
	private long changeTime;
	private BookShelfBookEntity mBookEntity;
	private BookShelfFolderEntity mFolderEntity;
    /**
     * reorderId is separate from id and changeTime, and nothing here keeps them in step.
     */
    private long reorderId;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	public long getChangeTime() {
		return changeTime;
	}
	
	public void setBookShelfBookEntity(BookShelfBookEntity bookEntity) {
		mBookEntity = bookEntity;
	}

	public BookShelfBookEntity getBookShelfBookEntity() {
		return mBookEntity;
	}
	
	public void setBookShelfFolderEntity(BookShelfFolderEntity folderEntity) {
		mFolderEntity = folderEntity;
	}

	public BookShelfFolderEntity getBookShelfFolderEntity() {
		return mFolderEntity;
	}

    public long getReorderId() {
        return reorderId;
    }

    public void setReorderId(long reorderId) {
        this.reorderId = reorderId;
    }
}
