/*
 * Holds the answer to completing a multipart upload: the bucket and key the finished object is
 * stored under, its location and its ETag, all as strings that stay null until set.
 */
package com.taltevik.jss.android.domain.multipartupload;

/**
 * Answer to completing a multipart upload: where the object is and its ETag.
 */
public class CompleteMultipartUploadResult {
    private String bucket;
    private String key;
    private String location;
    private String eTag;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }
}
