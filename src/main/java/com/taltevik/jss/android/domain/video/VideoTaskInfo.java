/*
 * Holds one video processing task: its task id, the bucket name and key of the object it works on,
 * its status and its creation time, all kept as strings that stay null until set.
 */
package com.taltevik.jss.android.domain.video;

/**
 * One video processing task.
 */
public class VideoTaskInfo {
    private String taskId;
    private String bucketName;
    private String key;
    private String status;
    private String createTime;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
