package com.taltevik.jss.android;

import com.taltevik.jss.android.client.ClientConfig;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * Picks one bucket name by type, then builds a storage service for the fixed endpoint using the
 * given keys.
 */
public class JSSManager {

    public static final int BUCKET_FOR_BOOKS = 0;
    public static final int BUCKET_FOR_LOG = 1;
    /**
     * Name of the system property that, when set, replaces the storage endpoint (host or
     * host:port), so a test can point the SDK at a local server. Unset, the endpoint follows
     * "reader.base.url" as the app's other hosts do (URLText).
     */
    public static final String ENDPOINT_PROPERTY = "jss.endpoint";

    private String servAdress = System.getProperty(ENDPOINT_PROPERTY, URLText.url("http://storage.jd.com").replaceFirst("^https?://", ""));    //"storage.jd.com",域名形式
    private JingdongStorageService jss;              //客户端类实例
    private Credential credential;
    private String accesskey;
    private String secretkey;
    private String bucketNameForBooks, bucketNameForLog;
    private String bucketName;

    public JSSManager(int bucketType, String accesskey, String secretkey,
                      String bucketNameForBooks, String bucketNameForLog) {
        super();
        this.accesskey = accesskey;
        this.secretkey = secretkey;
        this.bucketNameForBooks = bucketNameForBooks;
        this.bucketNameForLog = bucketNameForLog;

        // A bucketType other than the two constants leaves bucketName null.
        if (bucketType == BUCKET_FOR_BOOKS) {
            setBucketName(this.bucketNameForBooks);
        } else if (bucketType == BUCKET_FOR_LOG) {
            setBucketName(this.bucketNameForLog);
        }

        // The endpoint is set before the service is built, because the constructor builds its HTTP
        // client from this config right away.
        credential = new Credential(accesskey, secretkey);
        ClientConfig config = new ClientConfig();
        config.setEndpoint(servAdress);
        jss = new JingdongStorageService(credential, config);
    }


    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public JingdongStorageService getJss() {
        return jss;
    }


}
