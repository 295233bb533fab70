/*
 * Wraps httpclient's URIBuilder and forwards each setter to it, returning this for chaining; only
 * setHost adds logic, splitting a trailing port off the host.
 */
package com.taltevik.jss.android.sourcecode;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds request URIs; the work is done by httpclient's URIBuilder. The host may carry a port
 * ("host:port"), as an endpoint setting may.
 */
public class URIBuilder {
    private final org.apache.http.client.utils.URIBuilder builder;

    public URIBuilder() {
        builder = new org.apache.http.client.utils.URIBuilder();
    }

    public URIBuilder(URI uri) {
        builder = new org.apache.http.client.utils.URIBuilder(uri);
    }

    public URIBuilder(String uri) throws URISyntaxException {
        builder = new org.apache.http.client.utils.URIBuilder(uri);
    }

    public URIBuilder setScheme(String scheme) {
        builder.setScheme(scheme);
        return this;
    }

    public URIBuilder setHost(String host) {
        // Splits at the last colon only when it is past position 0 and after any ']':
        // "example.com:8080" gives host "example.com" and port 8080, "[::1]" has its colon before
        // ']' and is set whole, and "[::1]:8080" splits after the bracket.
        int colon = host == null ? -1 : host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            builder.setHost(host.substring(0, colon));
            // An empty or non-numeric port, as in "host:", makes parseInt throw
            // NumberFormatException.
            builder.setPort(Integer.parseInt(host.substring(colon + 1)));
        } else {
            builder.setHost(host);
        }
        return this;
    }

    public URIBuilder setPort(int port) {
        builder.setPort(port);
        return this;
    }

    public URIBuilder setPath(String path) {
        builder.setPath(path);
        return this;
    }

    /**
     * A null value adds the bare name, as a sub-resource needs.
     */
    public URIBuilder addParameter(String name, String value) {
        builder.addParameter(name, value);
        return this;
    }

    public URIBuilder setParameter(String name, String value) {
        builder.setParameter(name, value);
        return this;
    }

    public URI build() throws URISyntaxException {
        return builder.build();
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
