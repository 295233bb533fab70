/*
 * Holds the settings a storage client reads when it is built: endpoint host, upload part size,
 * multipart threshold, object size limit, retry count, connection limit and the two timeouts.
 * Every value has a default and a getter. All except maxObjectSize also have a setter, and no
 * setter checks its input.
 */
package com.taltevik.jss.android.client;

public class ClientConfig {
    /**
     * Default for multipartUploadSize; it equals DEFAULT_PART_SIZE, so by default both thresholds
     * match.
     */
    private static final long DEFAULT_MULTIPART_UPLOAD_SIZE = 314572800L;

    private static final long MAX_OBJECT_SIZE = 5497558138880L;

    private static final long DEFAULT_PART_SIZE = 314572800L;

    /**
     *地址
     */
    protected String endpoint = "storage.jd.com";

    /**
     * 段大小
     */
    protected long partSize = DEFAULT_PART_SIZE;

    /**
     * 分段大小
     */
    protected long multipartUploadSize = DEFAULT_MULTIPART_UPLOAD_SIZE;

    /**
     * 最大容量
     */
    protected long maxObjectSize = MAX_OBJECT_SIZE;

    /**
     *最大重试次数
     */
    protected int maxErrorRetry = 3;

    /**
     * 最大连接数
     */
    protected int maxConnections = 128;

    /**
     * socket超时时间
     */
    protected int socketTimeout = 50 * 1000;

    /**
     *连接超时时间
     */
    protected int connectionTimeout = 50*1000;


    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    /**
     * StorageHttpClient sizes its thread pool to half this value, so the default 128 gives 64
     * threads. Values below 2 make that half zero, which ThreadPoolExecutor rejects with
     * IllegalArgumentException.
     */
    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    /**
     * The timeout getters return the values as stored, 50 * 1000 by default; this class attaches
     * no unit to them.
     */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public long getPartSize() {
        return partSize;
    }

    public long getMultipartUploadSize() {
        return multipartUploadSize;
    }

    public long getMaxObjectSize() {
        return maxObjectSize;
    }


    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setMultipartUploadSize(long multipartUploadSize) {
        this.multipartUploadSize = multipartUploadSize;
    }
}
