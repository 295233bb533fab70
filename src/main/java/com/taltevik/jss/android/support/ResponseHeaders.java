/*
 * Holds five optional response header overrides, each null until its setter is called. toMap
 * copies the set ones into a new LinkedHashMap under fixed keys, so the caller always gets them in
 * one stable order: contentType, contentLanguage, cacheControl, contentDisposition,
 * contentEncoding.
 */
package com.taltevik.jss.android.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Response header overrides of a presigned URL. toMap gives the query parameters, under the
 * names RestSigner signs.
 */
public class ResponseHeaders {
    private String contentType;
    private String contentLanguage;
    private String cacheControl;
    private String contentDisposition;
    private String contentEncoding;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    /**
     * Only the overrides that are set.
     */
    public Map<String, String> toMap() {
        // A new map on each call, so changing it does not touch this object; the LinkedHashMap
        // keeps the put order below.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // With nothing set, the returned map is empty.
        putIfSet(map, "contentType", contentType);
        putIfSet(map, "contentLanguage", contentLanguage);
        putIfSet(map, "cacheControl", cacheControl);
        putIfSet(map, "contentDisposition", contentDisposition);
        putIfSet(map, "contentEncoding", contentEncoding);
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        // Only null is skipped; an empty string is still put and so still appears as a parameter.
        if (value != null) {
            map.put(key, value);
        }
    }
}
