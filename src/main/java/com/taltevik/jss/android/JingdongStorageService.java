/*
 * Wraps a storage HTTP client behind the Service operations and some upload helpers. The
 * constructors that take a credential store it with a config (a fresh ClientConfig when none is
 * given) and build a StorageHttpClient from them at once. Each Service method creates one
 * StorageService around the current client on first use and then delegates to it. The upload
 * helpers chain bucket, object and entity to a put or resumableUpload, then ask for a presigned
 * URL for the same key. New credentials or config take effect only through build or init; init
 * also drops the cached service and destroys the previous client.
 */
package com.taltevik.jss.android;

import android.util.Log;

import com.google.common.io.ByteStreams;
import com.taltevik.jss.android.client.ClientConfig;
import com.taltevik.jss.android.client.StorageHttpClient;
import com.taltevik.jss.android.domain.Bucket;
import com.taltevik.jss.android.domain.BucketLog;
import com.taltevik.jss.android.domain.video.VideoListResult;
import com.taltevik.jss.android.domain.video.VideoTaskInfo;
import com.taltevik.jss.android.domain.video.VideoTaskQuery;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.exception.StorageServerException;
import com.taltevik.jss.android.http.ProgressEntity;
import com.taltevik.jss.android.service.BucketService;
import com.taltevik.jss.android.service.StorageService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class JingdongStorageService implements Client, Service {

    private Credential credential;
    private ClientConfig config;
    /**
     * Set by build from config and credential, replaced by setClient, and released by destroy.
     */
    private StorageClient client;
    /**
     * Created on first use by initService and kept until init sets it back to null.
     */
    private Service storageService;

    /**
     * Leaves credential, config and client null, so every Service method throws
     * IllegalArgumentException until build, init or setClient supplies a client.
     */
    public JingdongStorageService() {

    }

    public JingdongStorageService(String accessKey, String secretKey) {
        // The key pair is wrapped into a Credential, and a default ClientConfig is used.
        this(new Credential(accessKey, secretKey), null);
    }

    public JingdongStorageService(Credential credential) {
        this(credential, null);
    }

    public JingdongStorageService(Credential credential, ClientConfig config) {
        this.credential = credential;
        if (config != null) {
            this.config = config;
        } else {
            this.config = new ClientConfig();
        }

        // The client is built right away, so an instance made this way can serve requests without
        // init.
        build();
    }

    @Override
    public List<Bucket> listBucket() throws StorageClientException,
            StorageServerException {
        // The service is created once from the client current at that moment. A later setClient
        // does not replace an already created storageService; init discards it.
        if (storageService == null) {
            initService();
        }
        return storageService.listBucket();
    }

    @Override
    public BucketService bucket(String bucketName)
            throws StorageClientException, StorageServerException {
        if (storageService == null) {
            initService();
        }
        return storageService.bucket(bucketName);
    }

    @Override
    public boolean hasBucket(String bucketName) {
        if (storageService == null) {
            initService();
        }
        return storageService.hasBucket(bucketName);
    }


    @Override
    public List<BucketLog> listBucketLog() {
        if (storageService == null) {
            initService();
        }
        return storageService.listBucketLog();
    }

    @Override
    public boolean deletelVideoTask(String taskId)
            throws StorageClientException, StorageServerException {
        if (storageService == null) {
            initService();
        }
        return storageService.deletelVideoTask(taskId);
    }

    @Override
    public VideoListResult searchVideoList(VideoTaskQuery query) {
        if (storageService == null) {
            initService();
        }
        return storageService.searchVideoList(query);
    }

    @Override
    public VideoTaskInfo getVideoTask(String taskId) {
        if (storageService == null) {
            initService();
        }
        return storageService.getVideoTask(taskId);
    }

    /**
     * Only stored; a client built later by build or init uses it, while the current client keeps
     * the credential it was built with.
     */
    public void setCredential(Credential credential) {
        this.credential = credential;
    }

    /**
     * Only stored; the current client was built from the previous config object, and only build or
     * init passes this one on.
     */
    public void setClientConfig(ClientConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void build() {
        // Replaces client without destroying the old one; init is the path that also releases it
        // and clears storageService.
        client = new StorageHttpClient(config, credential);
    }

    public void init() {
        // Holding the old reference lets it be destroyed after the new client is assigned, so
        // client is not null in between.
        StorageClient previous = client;
        build();
        // Forces the next Service call to wrap the new client instead of the old one.
        storageService = null;
        if (previous != null) {
            previous.destroy();
        }
    }

    /**
     * Supplies an external StorageClient. Unlike init, this has no effect on a storageService that
     * already exists.
     */
    public void setClient(StorageClient client) {
        this.client = client;
    }

    /**
     * @param endpoint TalteVik StorageServer的地址
     */
    public void setEndpoint(String endpoint) {
        // Changes the config object held now, which build and init pass to any client they create
        // afterwards.
        config.setEndpoint(endpoint);
    }

    @Override
    public void destroy() {
        // Releases only the client; storageService stays cached and still refers to it.
        client.destroy();
    }

    private synchronized void initService() {
        // Reached after the no-argument constructor, or after setClient(null), when no client has
        // been built.
        if (client == null) {
            throw new IllegalArgumentException(
                    "Call init method to finish initialization.");
        }
        // Shares the instance lock with build, so client is not read while build is assigning it.
        storageService = new StorageService(client);
    }

    public void createBucket(String bucketName){

        // bucket() may create the service first; create() then sends the request for that bucket
        // name.
        bucket(bucketName).create();
    }

    public void deleteBucket(String bucketName){

        bucket(bucketName).delete();
    }

    public void deleteObject(String bucketName,String objectKey){
        bucket(bucketName).object(objectKey).delete();
    }

    /**
     * Sends the file with a plain put, then builds a presigned URL for the same key only to log it
     * with the put result; nothing is returned.
     */
    public void putObject(String bucketName,String objectKey, File file,ProgressEntity entity) {

        /*普通上传-需要指定文件*/
        String result = bucket(bucketName).object(objectKey).entity(file,entity).
                put();      //execute request
        /*返回临时浏览地址*/
        URI uri = bucket(bucketName).object(objectKey).generatePresignedUrl();   //get url
        Log.e(JingdongStorageService.class.getSimpleName(),
                "result:[" + result + "]"
                        + " uri:[" + uri + "]");
    }

    /**
     * Same flow as uploadObject but sent through resumableUpload; the disposition is the file's
     * own name, and the presigned URL comes back as a string.
     */
    public String resumableUploadObject(String bucketName, String objectKey, File file, ProgressEntity entity) {
        bucket(bucketName).
                object(objectKey).
                entity(file, entity).
                disposition(file.getName()).
                resumableUpload();      //execute request

    /*上传完毕，最后返回URI*/
        URI uri = bucket(bucketName).object(objectKey).generatePresignedUrl();   //get url
        return uri.toString();
    }

    /**
     * Uploads in one put with the file name as disposition, then returns a presigned URL for
     * reading the key back.
     */
    public String uploadObject(String bucketName, String objectKey, File file, ProgressEntity entity) {
        bucket(bucketName).
                object(objectKey).
                entity(file, entity).
                disposition(file.getName()).
                put();      //execute request

    /*上传完毕，最后返回URI*/
        URI uri = bucket(bucketName).object(objectKey).generatePresignedUrl();   //get url
        return uri.toString();
    }

    /**
     * The stream is read to its end first, so the length sent is that of the whole stream.
     */
    public String resumableUploadStream(String bucketName, String objectKey, InputStream inputStream) throws IOException {
        // The whole stream is held in a byte array before sending, so a 20 MB stream takes 20 MB
        // of heap; the stream is read to its end but not closed here.
        byte[] content = ByteStreams.toByteArray(inputStream);
        bucket(bucketName).
                object(objectKey).
                entity(content.length, new ByteArrayInputStream(content)).
                resumableUpload();      //execute request

        URI uri = bucket(bucketName).object(objectKey).generatePresignedUrl();   //get url
        return uri.toString();
    }

    public String uploadStream(String bucketName, String objectKey, InputStream inputStream) throws IOException {
        // Same buffering as resumableUploadStream, followed by a single put instead of a resumable
        // upload.
        byte[] content = ByteStreams.toByteArray(inputStream);
        bucket(bucketName).
                object(objectKey).
                entity(content.length, new ByteArrayInputStream(content)).
                put();      //execute request

        URI uri = bucket(bucketName).object(objectKey).generatePresignedUrl();   //get url
        return uri.toString();
    }

    /**
     * contentLength is passed through as given, unlike uploadStream, which measures the buffered
     * bytes; no URL is generated or returned.
     */
    public void putObject(String bucketName,String objectKey,long contentLength,InputStream inputStream) {
        bucket(bucketName).
                object(objectKey).
                entity(contentLength, inputStream).
                put();      //execute request
    }

}
