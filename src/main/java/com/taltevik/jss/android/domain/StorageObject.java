/*
 * Wraps an object fetched by get() or head(): its bucket and key, the response headers and, for
 * get(), the content stream. The header getters look names up by exact string in the given map.
 * Closing it closes the stream, so a caller of get() should close it once the content is read.
 */
package com.taltevik.jss.android.domain;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * An object fetched by get() or head(): its response headers and, for get(), its content.
 */
public class StorageObject implements Closeable {
    private final String bucket;
    private final String key;
    private final Map<String, String> headers;
    private final InputStream input;

    public StorageObject(String bucket, String key, Map<String, String> headers, InputStream input) {
        this.bucket = bucket;
        this.key = key;
        this.headers = headers;
        this.input = input;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        return input;
    }

    public String getETag() {
        String eTag = headers.get("ETag");
        // Strips the first and last characters when the value starts with a quote: a header value
        // of "abc" in quotes, length 5, becomes substring(1, 4), abc. A lone quote character,
        // length 1, is returned unchanged.
        if (eTag != null && eTag.length() > 1 && eTag.startsWith("\"")) {
            eTag = eTag.substring(1, eTag.length() - 1);
        }
        return eTag;
    }

    public String getContentType() {
        return headers.get("Content-Type");
    }

    public long getContentLength() {
        String length = headers.get("Content-Length");
        // Gives -1 when the header is absent; a value that is not a decimal number makes
        // Long.parseLong throw NumberFormatException.
        return length == null ? -1 : Long.parseLong(length);
    }

    public String getLastModified() {
        return headers.get("Last-Modified");
    }

    @Override
    public void close() throws IOException {
        // The stream is null for an object built without content, so close() then does nothing.
        if (input != null) {
            input.close();
        }
    }
}
