package com.taltevik.jss.android.http;

import com.taltevik.jss.android.client.Request;

import org.apache.http.HttpResponse;

/**
 * Decides whether a response is an error and turns it into an exception.
 */
public interface ResponseErrorHandler {
    boolean hasError(Request request, HttpResponse response);

    void handleError(HttpResponse response);
}
