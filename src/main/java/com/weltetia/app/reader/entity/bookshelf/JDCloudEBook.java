/*
 * Holds one cloud disk document as a plain bean: each private field has a getter and a setter that
 * read or write it directly, with no checks or conversion. Because it is Serializable, an instance
 * can be passed whole between screens or stored, and every field, the download state and progress
 * included, travels with it.
 */
package com.weltetia.app.reader.entity.bookshelf;

import java.io.Serializable;

/**
 * A document in the user's cloud disk, as the cloud book list returns it, plus the local download
 * state and progress the list screen adds.
 */
public class JDCloudEBook implements Serializable {
    /**
     * None of the fields has an initializer, so the numbers start at 0 and the strings at null
     * until a setter or the parser fills them.
     */
    private long id;
    private long bookId;
    private String name;
    private String imageUrl;
    private String url;
    private String sign;
    private String type;
    private String entityType;
    private long size;
    private long fileSize;
    /**
     * The download state and progress are kept only on this object; their setters overwrite them
     * with no range check, so the callers decide what the values mean.
     */
    private int downloadState;
    private long downloadProgress;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(long downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
