/*
 * Holds the answer to starting a multipart upload: the bucket, the key and the upload id that the
 * later part, list and complete requests for the same upload must name.
 */
package com.taltevik.jss.android.domain.multipartupload;

/**
 * Answer to starting a multipart upload: the upload id later requests name.
 */
public class InitMultipartUploadResult {
    private String bucket;
    private String key;
    private String uploadId;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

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
}
