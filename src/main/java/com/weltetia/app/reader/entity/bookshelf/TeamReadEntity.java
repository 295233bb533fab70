/*
 * Mutable bean of book and download values, with a getter and setter for each field. No logic ties
 * the fields together, so callers must keep related fields consistent themselves.
 */
package com.weltetia.app.reader.entity.bookshelf;

public class TeamReadEntity {


    /**
     * ebookId and itemId are separate longs: setting one never updates the other, and both default
     * to 0.
     */
    private long ebookId;
    /**
     * fluentRead and tobFluentRead are independent flags and stay false until set.
     */
    private boolean fluentRead;


    private String author;
    private String ebookName;
    private int format;
    private String imageUrl;
    /**
     * size is a float kept apart from the long fileSize, and neither is derived from the other.
     */
    private float size;
    private boolean pass;
    /**
     * downloadState, downloadProgress and fileSize are stored as given. Nothing checks that
     * progress stays within fileSize or that the state agrees with them.
     */
    private int downloadState;
    private long downloadProgress;
    private long fileSize;
    /**
     * Like every String field here, it is null until set.
     */
    private String downloadUrl;

    /**
     * imgUrl is a second image field, separate from imageUrl. Each has its own accessors, and
     * setting one never changes the other.
     */
    private String imgUrl;
    private long itemId;
    private boolean tobFluentRead;
    private String cid;

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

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

    public boolean isTobFluentRead() {
        return tobFluentRead;
    }

    public void setTobFluentRead(boolean tobFluentRead) {
        this.tobFluentRead = tobFluentRead;
    }

    /**
     * Stored as given, without trimming or validation.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
