/*
 * Holds one part already stored for an unfinished multipart upload: its number, its ETag, its size
 * in bytes and its last-modified time as a string.
 */
package com.taltevik.jss.android.domain.multipartupload;

/**
 * A part already stored for an unfinished multipart upload.
 */
public class Part {
    /**
     * A boxed Integer, unlike the int in UploadPartResult, so it can be null when no number was
     * set, and unboxing it then throws NullPointerException.
     */
    private Integer partNumber;
    private String eTag;
    private long size;
    private String lastModified;

    public Integer getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(Integer partNumber) {
        this.partNumber = partNumber;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
