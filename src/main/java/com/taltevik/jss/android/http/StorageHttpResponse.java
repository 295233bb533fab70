/*
 * Wraps an Apache HttpClient response so callers can read its status code, body stream and
 * headers, and release it with close. The constructor rejects a null response with a
 * NullPointerException. Headers come back as an immutable map whose name lookups ignore case.
 */
package com.taltevik.jss.android.http;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;
import com.taltevik.jss.android.util.EntityUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class StorageHttpResponse implements Closeable {

    private HttpResponse response;

    public StorageHttpResponse(HttpResponse response) {
        this.response = Preconditions.checkNotNull(response);
    }

    public HttpEntity getEntity() {
        return response.getEntity();
    }

    public InputStream getInput() {
        try {
            return response.getEntity().getContent();
        } catch (Exception e) {
            // The entity is consumed before rethrowing, so a failed getContent does not leave the
            // body unreleased. Throwables.propagate rethrows unchecked exceptions as they are and
            // wraps checked ones such as IOException in a RuntimeException.
            close();
            throw Throwables.propagate(e);
        }
    }

    public int getStatus() {
        return response.getStatusLine().getStatusCode();
    }

    public Map<String, String> getHeades() {
        return adaptHeaders(response.getAllHeaders());
    }

    private Map<String, String> adaptHeaders(Header[] headers) {
        Map<String, String> map = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
        for (Header h : headers) {
            map.put(h.getName(), h.getValue());
        }
        // A header name that occurs more than once keeps only its last value. The returned map is
        // immutable, and its lookups ignore case, as HTTP header names do.
        return ImmutableSortedMap.copyOf(map, String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public void close() {
        // Only IOException from consuming is swallowed, so close can run from getInput's failure
        // path without hiding the original exception.
        try {
            EntityUtil.consume(response.getEntity());
        } catch (IOException e) {
            // ignore
        }
    }
}
