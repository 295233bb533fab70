package com.taltevik.jss.android.domain;

/**
 * Result of a copy or move: the new object's ETag.
 */
public class CopyObjectResult {
    private String etag;
    private String lastModified;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
