/*
 * Holds the access key and secret key that HttpRequestBuild reads to sign each request; both are
 * fixed at construction, and the constructor throws NullPointerException with the given message if
 * either is null.
 */
package com.taltevik.jss.android;

import com.google.common.base.Preconditions;

/**
 * The access key and secret key a storage request is signed with.
 */
public class Credential {
    private final String accessKeyId;
    private final String secretAccessKeyId;

    public Credential(String accessKeyId, String secretAccessKeyId) {
        this.accessKeyId = Preconditions.checkNotNull(accessKeyId, "accessKey is null");
        this.secretAccessKeyId = Preconditions.checkNotNull(secretAccessKeyId, "secretKey is null");
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKeyId() {
        return secretAccessKeyId;
    }
}
