package com.taltevik.jss.android.exception;

/**
 * The service failed on its side (an HTTP 5xx answer or an InternalError code).
 */
public class StorageServerException extends RuntimeException {
    private final String requestId;

    public StorageServerException(String requestId) {
        super("Storage server error, request id [" + requestId + "]");
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
