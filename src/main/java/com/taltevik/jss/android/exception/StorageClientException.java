package com.taltevik.jss.android.exception;

import com.taltevik.jss.android.domain.StorageError;

/**
 * The service refused a request (an HTTP 4xx answer); the error it sent is kept.
 */
public class StorageClientException extends RuntimeException {
    private final StorageError error;

    public StorageClientException(StorageError error) {
        super(error == null ? null : error.toString());
        this.error = error;
    }

    public StorageClientException(String message) {
        super(message);
        this.error = null;
    }

    public StorageError getError() {
        return error;
    }
}
