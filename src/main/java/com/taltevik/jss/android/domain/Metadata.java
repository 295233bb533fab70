/*
 * Mutable holder of the HTTP metadata to store with an object: type, cache control, disposition
 * and encoding as strings, plus an expiry time. Every field starts null and its setter takes any
 * value without checks.
 */
package com.taltevik.jss.android.domain;

import org.joda.time.DateTime;

/**
 * HTTP metadata to store with an object.
 */
public class Metadata {
    private String type;
    private String cacheControl;
    private String disposition;
    private String encoding;
    /**
     * Kept as a Joda-Time DateTime rather than a string, so it must be formatted before it can go
     * into an HTTP header.
     */
    private DateTime expires;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public DateTime getExpires() {
        return expires;
    }

    public void setExpires(DateTime expires) {
        this.expires = expires;
    }
}
