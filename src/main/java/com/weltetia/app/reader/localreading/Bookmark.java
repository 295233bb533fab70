/*
 * Holds one bookmark: persistent fields behind getters and setters, plus public location and
 * progress-range fields that BookmarkStore uses to find bookmarks on a page. The PageInfo
 * constructor builds a type 0 bookmark for the book in ReadConfig.bookId from the page it is on.
 */
package com.weltetia.app.reader.localreading;

import com.elnonex.jebkit.BookMark;

/**
 * A bookmark of a local book: a PDF page (type 1) or a position in an EPUB/TXT book (type 0) with
 * the page's progress range.
 */
public class Bookmark {
    private long id;
    private long bookId;
    private String title;
    private long page;
    private long pageCount;
    private int type;
    private int status;
    /**
     * Set when the object is built and has no setter, so a bookmark made with the no-argument
     * constructor carries its construction time.
     */
    private long createTime = System.currentTimeMillis();
    public BookMark location;
    /**
     * Progress range of the page. BookmarkStore treats a bookmark as being on a page when its from
     * falls within that page's range.
     */
    public int from;
    public int to;
    public int total;

    public Bookmark() {
    }

    public Bookmark(PageInfo pageInfo) {
        this.bookId = ReadConfig.bookId;
        this.type = 0;
        // The title holds the chapter id as text, or null when the page has no chapter.
        this.title = pageInfo.chapter == null ? null : String.valueOf(pageInfo.chapter.currentChapterId);
        this.location = pageInfo.location;
        // Without progress, from, to and total stay 0.
        if (pageInfo.progress != null) {
            this.from = pageInfo.progress.from;
            this.to = pageInfo.progress.to;
            this.total = pageInfo.progress.total;
        }
        this.page = pageInfo.index;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
