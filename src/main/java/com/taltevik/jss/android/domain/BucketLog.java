/*
 * Plain mutable holder of one bucket's log settings: the bucket name, a target bucket and a target
 * prefix, all kept as strings with setters that do no checks. Each field stays null until set.
 */
package com.taltevik.jss.android.domain;

/**
 * Log settings of a bucket as the bucket log list returns them.
 */
public class BucketLog {
    private String bucketName;
    private String targetBucket;
    private String targetPrefix;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getTargetBucket() {
        return targetBucket;
    }

    public void setTargetBucket(String targetBucket) {
        this.targetBucket = targetBucket;
    }

    public String getTargetPrefix() {
        return targetPrefix;
    }

    public void setTargetPrefix(String targetPrefix) {
        this.targetPrefix = targetPrefix;
    }
}
