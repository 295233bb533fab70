/*
 * Holds the error body the service returns for a refused request, plus the HTTP status code of
 * that answer. StorageClientException keeps one of these and takes its toString text as the
 * exception message.
 */
package com.taltevik.jss.android.domain;

/**
 * The error body the service returns: {"code","message","resource","requestId"}.
 */
public class StorageError {
    private String code;
    private String message;
    private String resource;
    private String requestId;
    /**
     * Not one of the four body fields, so it stays 0 unless set.
     */
    private int httpStatusCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    @Override
    public String toString() {
        // This text becomes the StorageClientException message, so a field never set prints as the
        // word null.
        return "StorageError[code=" + code + ", message=" + message + ", resource=" + resource
                + ", requestId=" + requestId + ", httpStatusCode=" + httpStatusCode + "]";
    }
}
