/*
 * Holds one unfinished multipart upload of a bucket: the object key, the upload id that names it
 * in later requests, and when it was started, kept as a string.
 */
package com.taltevik.jss.android.domain.multipartupload;

/**
 * An unfinished multipart upload of a bucket.
 */
public class Upload {
    private String key;
    private String uploadId;
    private String initiated;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getInitiated() {
        return initiated;
    }

    public void setInitiated(String initiated) {
        this.initiated = initiated;
    }
}
