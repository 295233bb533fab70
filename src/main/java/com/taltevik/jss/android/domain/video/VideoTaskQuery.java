/*
 * Holds the filter of a video task search: a bucket name and a status, both null until set, plus
 * the page to fetch.
 */
package com.taltevik.jss.android.domain.video;

/**
 * Filter of a video task search.
 */
public class VideoTaskQuery {
    private String bucketName;
    private String status;
    /**
     * Pages start at 1 with 20 tasks each unless set; the setters accept any int, zero and
     * negatives included.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
