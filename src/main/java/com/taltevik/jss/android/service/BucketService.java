/*
 * Sends bucket-level requests for one bucket: create, delete, listings, tokens, bucket space,
 * referer rules and video tasks. Every method writes its query parameters, sub-resource and HTTP
 * method onto the single Request.Builder held by the instance. As a result, chainable setters such
 * as prefix, marker and maxKeys configure the request that a later terminal call builds. Object
 * work is handed to ObjectService and ACL work to BucketAclService, each built from the same
 * bucket name and client. directoryUpload walks a local directory and puts each file as an object
 * keyed by its relative path, under the prefix if one was already set.
 */
package com.taltevik.jss.android.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.auth.RestSigner;
import com.taltevik.jss.android.auth.Token;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.domain.ObjectListing;
import com.taltevik.jss.android.domain.StorageObject;
import com.taltevik.jss.android.domain.acl.BucketReferer;
import com.taltevik.jss.android.domain.multipartupload.MultipartUploadListing;
import com.taltevik.jss.android.domain.video.VideoListResult;
import com.taltevik.jss.android.domain.video.VideoTaskInfo;
import com.taltevik.jss.android.domain.video.VideoTaskQuery;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.exception.StorageServerException;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.Scheme;
import com.taltevik.jss.android.support.DirectoryUploadFilter;
import com.taltevik.jss.android.support.SignRules;
import com.taltevik.jss.android.util.Files;

import java.io.File;
import java.util.List;

public class BucketService {

    private Request.Builder builder = Request.builder();
    private StorageClient client;
    private String bucketName;

    /**
     * The builder gets the bucket here and the scheme and endpoint below, so every request this
     * instance builds targets this bucket.
     */
    public BucketService(String bucketName, StorageClient client) {
        this.bucketName = bucketName;
        builder.bucket(bucketName);

        this.client = client;
        builder.scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
    }

    public void create() throws StorageClientException, StorageServerException {
        Request request = builder.method(Method.PUT).build();
        // The first argument to Log.i is the log tag, so the bucket name only appears in the
        // message text.
        Log.i("Start create bucket ", "[" + bucketName + "].");
        client.excute(request, null);
        Log.i("Create bucket ", "[" + bucketName + "] success.");
    }

    public void delete() throws StorageClientException, StorageServerException {
        Request request = builder.method(Method.DELETE).build();
        Log.i("Start delete bucket ", "[" + bucketName + "].");
        client.excute(request, null);
        Log.i("Delete bucket ", "[" + bucketName + "] success.");
    }

    public ObjectService object(String key) {
        return new ObjectService(bucketName, key, client);
    }

    public BucketService path(String path) {
        // For the root "/" no prefix is set; any other path becomes the prefix. In both cases the
        // delimiter is set to "/".
        if (!"/".equals(path)) {
            builder.parameter("prefix", path);
        }
        delimiter("/");
        return this;
    }

    public BucketService prefix(String prefix) {
        builder.parameter("prefix", prefix);
        return this;
    }

    public BucketService ip(String ip) {
        builder.parameter("ip", ip);
        return this;
    }

    public BucketService marker(String marker) {
        builder.parameter("marker", marker);
        return this;
    }

    public BucketService delimiter(String delimiter) {
        builder.parameter("delimiter", delimiter);
        return this;
    }

    public BucketService hasCommonPrefix(boolean commonPrefix) {
        builder.parameter("hasCommonPrefix", String.valueOf(commonPrefix));
        return this;
    }

    public BucketService maxKeys(int maxKey) {
        builder.parameter("maxKeys", String.valueOf(maxKey));
        return this;
    }

    public BucketService uploadIdMarker(String marker) {
        // upload-id-marker is added only when marker was already set on this builder. If this is
        // called before marker, the value is dropped without an error.
        if (builder.getParameters().containsKey("marker")) {
            builder.parameter("upload-id-marker", marker);
        }
        return this;
    }

    public BucketService maxAge(int maxAgeSeconds) {
        builder.parameter("maxAge", String.valueOf(maxAgeSeconds));
        return this;
    }

    public void setMaxAge(int maxAgeSeconds) {
        // Unlike maxAge, this sends the request at once: a POST on the bucket carrying maxAge and
        // any parameters set before it.
        builder.parameter("maxAge", String.valueOf(maxAgeSeconds));
        Request request = builder.method(Method.POST).build();
        client.excute(request, null);
    }

    public MultipartUploadListing listMultipartUploads() {
        // Parameters set beforehand, such as prefix, marker or uploadIdMarker, go out with this
        // GET on the uploads sub-resource.
        builder.subResource("uploads");
        Request request = builder.method(Method.GET).build();
        return client.excute(request, MultipartUploadListing.class);
    }

    public ObjectListing listObject() {
        Request request = builder.method(Method.GET).build();
        return client.excute(request, ObjectListing.class);
    }

    public BucketAclService acl() {
        return new BucketAclService(bucketName, client);
    }

    public List<String> directoryUpload(String directory) {
        return directoryUpload(directory, null);
    }

    public List<String> directoryUpload(String directory, DirectoryUploadFilter filter) {
        Preconditions.checkNotNull(directory, "No Entity to upload");
        // A trailing slash is added so the substring below cuts off the directory and its
        // separator. For example, "/data/pics" becomes "/data/pics/", and the file
        // "/data/pics/a/b.jpg" yields the entry "a/b.jpg".
        if (!directory.endsWith("/")) {
            directory = directory + "/";
        }

        String prefix = null;
        // A prefix set earlier with prefix or path is put in front of each entry; prefix "backup/"
        // turns "a/b.jpg" into "backup/a/b.jpg".
        if (builder.getParameters().containsKey("prefix")) {
            prefix = builder.getParameters().get("prefix");
        }

        List<File> fileLists = Files.getFileLists(directory);
        List<String> entries = Lists.newArrayList();
        for (File file : fileLists) {
            String entry = null;
            if (prefix != null) {
                entry = prefix + file.getAbsolutePath().substring(directory.length());
            } else {
                entry = file.getAbsolutePath().substring(directory.length());
            }
            try {
                StorageObject object = null;
                // The remote object is fetched with head only when it exists, so the filter
                // receives null for a file not yet in the bucket.
                if (object(entry).exist()) {
                    object = object(entry).head();
                }
                // A filter that returns false skips the file: it is neither uploaded nor added to
                // the returned list.
                if (filter != null && !filter.filter(file, object)) {
                    continue;
                }
                object(entry).entity(file, null).put();
                entries.add(entry);
            } catch (Exception e) {
                Log.e("Failed to upload file [" + file.getAbsolutePath() + "]", String.valueOf(e.getMessage()));
            }
        }
        return entries;
    }

    public String getUploadToken() {
        // Defaults to 600 expiry seconds and an empty callback body.
        return getUploadToken(600, "");
    }

    public String getUploadToken(int expireSeconds, String callbackBody) {
        return new RestSigner().getUploadToken(expireSeconds, callbackBody, builder, client);
    }

    public Token getToken() {
        return getToken(600);
    }

    public Token getToken(int expireSeconds) {
        SignRules sequencer = new SignRules(expireSeconds);
        // tokenExpires is the millisecond time from getExpress truncated to whole seconds;
        // 1700000000500 ms becomes 1700000000.
        long timestamp = sequencer.getExpress().getMillis() / 1000;
        builder.parameter("tokenExpires", String.valueOf(timestamp));
        Request request = builder.method(Method.GET).build();
        return client.excute(request, Token.class);
    }

    public long getBucketSpace() {
        builder.subResource("bucketSpace");
        Request request = builder.method(Method.GET).build();
        Long size = client.excute(request, Long.class);
        return size;
    }

    public BucketReferer getBucketReferer() {
        builder.subResource("bucketReferer");
        Request request = builder.method(Method.GET).build();
        return client.excute(request, BucketReferer.class);
    }

    public void setBucketReferer(BucketReferer bucketReferer) {
        builder.subResource("bucketReferer");
        // Effect and RefererList are sent only when set on the argument, with the domains as their
        // JSON text. IsAllowNull is sent every time.
        if (bucketReferer.getEffect() != null) {
            builder.parameter("Effect", bucketReferer.getEffect().name());
        }
        if (bucketReferer.getDomains() != null) {
            builder.parameter("RefererList", JSON.toJSONString(bucketReferer.getDomains()));
        }
        builder.parameter("IsAllowNull", String.valueOf(bucketReferer.isAllowNull()));
        Request request = builder.method(Method.PUT).build();
        Log.i("Start set bucket referer ", "[" + bucketName + "].");
        client.excute(request, null);
        Log.i("Set bucket referer", "[" + bucketName + "] success.");
    }

    /**
     * 获取VideoTask信息
     * 
     * @param taskId
     * @return VideoTaskInfo
     */
    public VideoTaskInfo getVideoTask(String taskId) {
        builder.subResource("getVideoTask");
        // The task id goes as a query parameter on the getVideoTask sub-resource, and the response
        // is read into VideoTaskInfo.
        builder.parameter("taskId", taskId);
        Request request = builder.method(Method.GET).build();
        return client.excute(request, VideoTaskInfo.class);
    }

    /**
     * 删除VideoTask信息
     * 
     * @param taskId
     * @return boolean true:成功 false:失败
     */
    public boolean deletelVideoTask(String taskId) {
        builder.subResource("deleteVideoTask");
        builder.parameter("taskId", taskId);
        // This is sent as a PUT, and the response body is read as a boolean.
        Request request = builder.method(Method.PUT).build();
        return client.excute(request, boolean.class);
    }

    /**
     * 分页查询Bucket下VideoTaskList
     * 
     * @param videoTaskQuery 查询条件
     * @return VideoListResult
     */
    public VideoListResult searchVideoList(VideoTaskQuery videoTaskQuery) {
        builder.subResource("searchVideoList");
        // The whole query object travels as a single JSON-encoded request parameter, sent with
        // PUT.
        builder.parameter("videoTaskQuery", JSON.toJSONString(videoTaskQuery));
        Request request = builder.method(Method.PUT).build();
        Log.i("Start bucket searchVideoList", "[" + bucketName + "].");
        return client.excute(request, VideoListResult.class);
    }
}
