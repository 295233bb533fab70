/*
 * Implements the account-level Service calls on a StorageClient. Each call starts from root(),
 * adds a bucket or sub-resource, a method and parameters, then hands the built Request to
 * client.excute with the class the reply is read into. Null replies become empty lists or false,
 * and bucket-scoped calls go through BucketService.
 */
package com.taltevik.jss.android.service;

import com.taltevik.jss.android.Service;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.domain.Bucket;
import com.taltevik.jss.android.domain.BucketLog;
import com.taltevik.jss.android.domain.video.VideoListResult;
import com.taltevik.jss.android.domain.video.VideoTaskInfo;
import com.taltevik.jss.android.domain.video.VideoTaskQuery;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.Scheme;
import com.taltevik.jss.android.util.ValidateValue;

import java.util.Arrays;
import java.util.List;

/**
 * Account-level requests: they go to the endpoint root, or to a bucket for the bucket calls.
 */
public class StorageService implements Service {
    private final StorageClient client;

    public StorageService(StorageClient client) {
        this.client = client;
    }

    /**
     * Reads the endpoint from the client's config on each call and always uses the default scheme.
     */
    private Request.Builder root() {
        return Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
    }

    @Override
    public List<Bucket> listBucket() {
        Request request = root().method(Method.GET).build();
        Bucket[] buckets = client.excute(request, Bucket[].class);
        // A null body gives an empty list; both branches give a fixed-size list that callers
        // cannot add to.
        return buckets == null ? Arrays.<Bucket>asList() : Arrays.asList(buckets);
    }

    @Override
    public BucketService bucket(String bucketName) {
        return new BucketService(ValidateValue.validateBucketName(bucketName), client);
    }

    @Override
    public boolean hasBucket(String bucketName) {
        Request request = root().bucket(bucketName).method(Method.HEAD).build();
        try {
            // No reply class is given: for the HEAD request only success or failure matters.
            client.excute(request, null);
            return true;
        } catch (StorageClientException ex) {
            // Only a 404 means the bucket is absent; any other status, or an exception with no
            // error, is rethrown.
            if (ex.getError() != null && ex.getError().getHttpStatusCode() == 404) {
                return false;
            }
            throw ex;
        }
    }

    @Override
    public List<BucketLog> listBucketLog() {
        Request request = root().subResource("logging").method(Method.GET).build();
        BucketLog[] logs = client.excute(request, BucketLog[].class);
        return logs == null ? Arrays.<BucketLog>asList() : Arrays.asList(logs);
    }

    @Override
    public boolean deletelVideoTask(String taskId) {
        Request request = root().subResource("deleteVideoTask").parameter("taskId", taskId)
                .method(Method.PUT).build();
        Boolean deleted = client.excute(request, Boolean.class);
        // A null reply counts as false, which also avoids unboxing a null Boolean.
        return deleted != null && deleted;
    }

    @Override
    public VideoListResult searchVideoList(VideoTaskQuery query) {
        // The query's bucket name goes through the same validation as bucket().
        return bucket(query.getBucketName()).searchVideoList(query);
    }

    @Override
    public VideoTaskInfo getVideoTask(String taskId) {
        Request request = root().subResource("getVideoTask").parameter("taskId", taskId)
                .method(Method.GET).build();
        return client.excute(request, VideoTaskInfo.class);
    }
}
