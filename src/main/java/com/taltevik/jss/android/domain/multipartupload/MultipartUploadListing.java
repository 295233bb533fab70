/*
 * Holds one listing of a bucket's unfinished multipart uploads: the bucket and the prefix it was
 * filtered by, the limit asked for, whether more follow, and the uploads found.
 */
package com.taltevik.jss.android.domain.multipartupload;

import java.util.ArrayList;
import java.util.List;

/**
 * The unfinished multipart uploads of a bucket.
 */
public class MultipartUploadListing {
    private String bucket;
    private String prefix;
    /**
     * A primitive int and boolean, so an unfilled listing reads a limit of 0 and no next page.
     */
    private int maxUploads;
    private boolean hasNext;
    /**
     * Starts empty, so a bucket with no unfinished uploads gives an empty list.
     */
    private List<Upload> uploads = new ArrayList<Upload>();

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getMaxUploads() {
        return maxUploads;
    }

    public void setMaxUploads(int maxUploads) {
        this.maxUploads = maxUploads;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<Upload> getUploads() {
        return uploads;
    }

    public void setUploads(List<Upload> uploads) {
        this.uploads = uploads;
    }
}
