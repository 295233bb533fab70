package com.taltevik.jss.android.exception;

import com.taltevik.jss.android.client.Response;

/**
 * An upload answered with an HTTP status of 300 or more; the response is kept.
 */
public class JfsStorageException extends RuntimeException {
    private final Response response;

    public JfsStorageException(Response response) {
        super("Upload failed, http code [" + response.statusCode + "], request id [" + response.reqId
                + "], error [" + response.error + "]");
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
