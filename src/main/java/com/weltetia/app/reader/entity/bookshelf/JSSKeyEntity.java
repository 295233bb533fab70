/*
 * Carries the storage credentials and the two bucket names as a bean whose getters and setters
 * pass values straight through, with nothing checked or derived.
 */
package com.weltetia.app.reader.entity.bookshelf;

/**
 * The storage keys and bucket names for uploading books and logs.
 */
public class JSSKeyEntity {
    /**
     * The access key and secret key start null and stay null until a setter fills them; no method
     * here validates or hides them.
     */
    private String accesskey;
    private String secretkey;
    private String bucketNameForBooks;
    private String bucketNameForLog;

    public String getAccesskey() {
        return accesskey;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getBucketNameForBooks() {
        return bucketNameForBooks;
    }

    public void setBucketNameForBooks(String bucketNameForBooks) {
        this.bucketNameForBooks = bucketNameForBooks;
    }

    public String getBucketNameForLog() {
        return bucketNameForLog;
    }

    public void setBucketNameForLog(String bucketNameForLog) {
        this.bucketNameForLog = bucketNameForLog;
    }
}
