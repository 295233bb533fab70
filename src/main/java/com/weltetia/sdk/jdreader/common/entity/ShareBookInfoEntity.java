/*
 * Plain mutable holder for the values used when sharing a book: an id, name, author, cover and
 * share text. Each accessor only reads or writes its own field, with no checks or defaults, so
 * unset strings stay null.
 */
package com.weltetia.sdk.jdreader.common.entity;

public class ShareBookInfoEntity {

    /**
     * A long, so ids beyond int range fit; it stays 0 until set.
     */
    private long shareBookId;
    private String shareBookName;
    private String shareBookAuthor;
    private String shareBookCover;
    private String shareText;

    public long getShareBookId() {
        return shareBookId;
    }

    public void setShareBookId(long shareBookId) {
        this.shareBookId = shareBookId;
    }

    public String getShareBookName() {
        return shareBookName;
    }

    public void setShareBookName(String shareBookName) {
        this.shareBookName = shareBookName;
    }

    public String getShareBookAuthor() {
        return shareBookAuthor;
    }

    public void setShareBookAuthor(String shareBookAuthor) {
        this.shareBookAuthor = shareBookAuthor;
    }

    public String getShareBookCover() {
        return shareBookCover;
    }

    public void setShareBookCover(String shareBookCover) {
        this.shareBookCover = shareBookCover;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
