/*
 * Describes one storage request, assembled through Builder: its method, URI, bucket, entity, query
 * parameters and headers. build() stamps a Date header, and the constructor turns endpoint,
 * scheme, bucket, key and parameters into the URI at that moment. The HTTP layer reads the result
 * through the getters. DefaultResponseErrorHandler inspects its headers, method and parameters to
 * decide whether a 2xx body needs scanning.
 */
package com.taltevik.jss.android.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.Scheme;
import com.taltevik.jss.android.sourcecode.URIBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.protocol.HttpDateGenerator;

public class Request {

    private final Method method;

    private final URI uri;

    private final String bucket;

    private final HttpEntity entity;

    private final Map<String, String> parameters;

    private final Map<String, String> headers;

    /**
     * Method and endpoint are required; bucket, key and entity may be null.
     */
    private Request(Builder builder) {
        Preconditions.checkNotNull(builder.method, "method is null");
        Preconditions.checkNotNull(builder.endpoint, "endpoint is null");
        // The URI is fixed here, so parameters added through the builder afterwards show in
        // getParameters but not in the URI.
        this.uri = buildURI(builder);
        this.method = builder.method;
        this.bucket = builder.bucket;
        this.entity = builder.entity;
        // These are read-only views of the builder's maps, not copies, so later changes made
        // through the builder stay visible.
        this.parameters = Collections.unmodifiableMap(builder.parameters);
        this.headers = Collections.unmodifiableMap(builder.headers);
    }

    private URI buildURI(Builder builder) {
        Preconditions.checkNotNull(builder.endpoint);
        URIBuilder uriBuilder = new URIBuilder()
                .setScheme(Scheme.nullToDefault(builder.scheme).toString())
                .setHost(builder.endpoint);

        String path = buildPath(builder.bucket, builder.key);

        // With no bucket, the path is empty and the URI has no path at all.
        if (path.length() != 0) {
            uriBuilder.setPath("/" + path.toString());
        }

        // Parameters enter the query in insertion order, since the builder keeps them in
        // LinkedHashMaps.
        for (Map.Entry<String, String> entry : builder.parameters.entrySet()) {
            uriBuilder.addParameter(entry.getKey(), entry.getValue());

        }

        try {
            return uriBuilder.build();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public Method getMethod() {
        return method;
    }

    public URI getURI() {
        return uri;
    }

    public String getBucket() {
        return bucket;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }


    private String buildPath(String bucket, String key) {
        StringBuilder path = new StringBuilder();

        // The key is used only together with a bucket. Example: bucket b with key k or /k both
        // give b/k, and a bucket with no key gives b.
        if (bucket != null) {
            path.append(bucket);
            if (key != null) {

                if(!key.startsWith("/")){
                    path.append("/");
                }

                path.append(key);
            }
        }
        return path.toString();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("URI", uri).add("Method",method)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String endpoint;
        private Scheme scheme;
        private String key;
        private String bucket;
        private Map<String, String> parameters = Maps.newLinkedHashMap();
        private Map<String, String> headers = Maps.newLinkedHashMap();
        private Method method;
        private HttpEntity entity;
        private static HttpDateGenerator dateGenerator = new HttpDateGenerator();
        private Builder(){

        }

        public Request build() {

            // build() overwrites any Date header set earlier. Where the zone is written as
            // "GMT+00:00", only the text before the '+' is kept.
            String currentDate = dateGenerator.getCurrentDate();
            // Testing plus > 0 means a '+' at the very start of the text is not cut.
            int plus = currentDate.indexOf("+");
            if (plus > 0) {
                currentDate = currentDate.substring(0, plus);
            }
            headers.put("Date", currentDate);
            return new Request(this);
        }


        /**
         * Returns the live map, so callers can add headers before build().
         */
        public Map<String, String> getHeaders(){
            return headers;
        }

        public Builder scheme(Scheme scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder endpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder bucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stores the name with a null value, which parameter() would drop instead.
         */
        public Builder subResource(String key) {

            this.parameters.put(key, null);
            return this;
        }

        public Builder parameter(String key, String value) {
            Preconditions.checkNotNull(key);
            // A null value leaves any earlier value for the same key in place.
            if (value != null) {
                this.parameters.put(key, value);
            }
            return this;
        }

        /**
         * Unlike parameter(), putAll keeps null values and replaces existing keys.
         */
        public Builder parameters(Map<String, String> parameters) {
            Preconditions.checkNotNull(parameters);
            this.parameters.putAll(parameters);
            return this;
        }

        public Builder header(String key, String value) {
            Preconditions.checkNotNull(key);
            if (value != null) {
                this.headers.put(key, value);
            }
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            Preconditions.checkNotNull(headers);
            // Copies null values too, unlike header().
            this.headers.putAll(headers);
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder entity(HttpEntity entity) {
            this.entity = entity;
            return this;
        }

        public HttpEntity getEntity(){
            return entity;
        }

        /**
         * Returns the live parameter map; entries added here before build() reach the URI.
         */
        public Map<String,String> getParameters(){
            return parameters;
        }
    }

}
