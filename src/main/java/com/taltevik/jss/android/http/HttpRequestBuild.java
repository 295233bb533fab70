/*
 * Turns a Request into an Apache HTTP request: it picks the method class, copies the URI and
 * headers, attaches the entity for PUT and POST, and adds an Authorization header of the form
 * scheme, a space, access key, colon and RestSigner signature. The string to sign comes from the
 * Request itself, not from the built HTTP request. The scheme word is taken once, at class load,
 * from the text AuthTools.getAuthorization writes.
 */
package com.taltevik.jss.android.http;

import com.taltevik.jss.android.Credential;
import com.taltevik.jss.android.auth.AuthTools;
import com.taltevik.jss.android.auth.RestSigner;
import com.taltevik.jss.android.client.Request;

import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Turns a Request into an HTTP request: its URI, headers and entity, and the Authorization
 * header "SCHEME accessKey:signature" signed by RestSigner. The scheme word is the one
 * AuthTools.getAuthorization writes.
 */
public class HttpRequestBuild {
    private static final String AUTHORIZATION = "Authorization";
    /**
     * Set once when the class loads; if AuthTools ever wrote no space, substring(0, -1) would
     * throw and the class would fail to load.
     */
    private static final String AUTH_SCHEME = authScheme();

    private final Credential credential;
    /**
     * One signer is kept per builder and reused for every request it builds.
     */
    private final RestSigner signer = new RestSigner();

    public HttpRequestBuild(Credential credential) {
        this.credential = credential;
    }

    public HttpRequestBase build(Request request) {
        HttpRequestBase httpRequest = create(request.getMethod());
        httpRequest.setURI(request.getURI());
        // Headers whose value is null are skipped, since an HTTP header cannot carry null.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // The client sets Content-Length itself from the entity.
            if (header.getValue() != null && !"Content-Length".equalsIgnoreCase(header.getKey())) {
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
        }
        // Only HttpPut and HttpPost take an entity, so an entity set on a GET, HEAD or DELETE
        // request is dropped without error.
        if (request.getEntity() != null && httpRequest instanceof HttpEntityEnclosingRequest) {
            ((HttpEntityEnclosingRequest) httpRequest).setEntity(request.getEntity());
        }
        // With no credential the request goes out unsigned.
        if (credential != null) {
            String signature = RestSigner.createToken(signer.getStringToSign(request),
                    credential.getSecretAccessKeyId());
            // Overwrites any Authorization header the Request carried, so the signed one always
            // wins.
            httpRequest.setHeader(AUTHORIZATION, AUTH_SCHEME + " " + credential.getAccessKeyId() + ":" + signature);
        }
        return httpRequest;
    }

    private static HttpRequestBase create(Method method) {
        // GET and any unlisted method give HttpGet; a null method throws NullPointerException in
        // the switch.
        switch (method) {
            case PUT:
                return new HttpPut();
            case POST:
                return new HttpPost();
            case DELETE:
                return new HttpDelete();
            case HEAD:
                return new HttpHead();
            case GET:
            default:
                return new HttpGet();
        }
    }

    private static String authScheme() {
        // Signs a sample GET of / with dummy keys only to read the scheme word from the front of
        // the result.
        String sample = AuthTools.getAuthorization("GET", "", "", "", "/", "a", "s");
        // Keeps the text before the first space, the part that comes before the access key and
        // signature.
        return sample.substring(0, sample.indexOf(' '));
    }
}
