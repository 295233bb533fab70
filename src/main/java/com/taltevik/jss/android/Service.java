/*
 * Lists the operations the storage wrapper offers: listing buckets and bucket logs, checking for
 * or opening a named bucket, and getting, searching or deleting video tasks.
 * JingdongStorageService implements it by passing each call to a StorageService it creates on
 * first use.
 */
package com.taltevik.jss.android;

import com.taltevik.jss.android.domain.Bucket;
import com.taltevik.jss.android.domain.BucketLog;
import com.taltevik.jss.android.domain.video.VideoListResult;
import com.taltevik.jss.android.domain.video.VideoTaskInfo;
import com.taltevik.jss.android.domain.video.VideoTaskQuery;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.exception.StorageServerException;
import com.taltevik.jss.android.service.BucketService;

import java.util.List;

public interface Service {

    List<Bucket> listBucket() throws StorageClientException, StorageServerException;

    BucketService bucket(String bucketName);

    boolean hasBucket(String bucketName);

    List<BucketLog> listBucketLog();

    //Video
    boolean deletelVideoTask(String taskId);

    VideoListResult searchVideoList(VideoTaskQuery query);

    VideoTaskInfo getVideoTask(String taskId);
}
