/*
 * Holds the parts stored so far for one multipart upload, named by bucket, key and upload id.
 */
package com.taltevik.jss.android.domain.multipartupload;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts stored so far for one multipart upload.
 */
public class ListPartsResult {
    private String bucket;
    private String key;
    private String uploadId;
    /**
     * Starts empty, so an upload with no stored parts gives an empty list rather than null unless
     * set to null.
     */
    private List<Part> parts = new ArrayList<Part>();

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

    public List<Part> getParts() {
        return parts;
    }

    public void setParts(List<Part> parts) {
        this.parts = parts;
    }
}
