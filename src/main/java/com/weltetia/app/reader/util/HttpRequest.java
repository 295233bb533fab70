package com.weltetia.app.reader.util;

/**
 * A request of the old request layer under the name some of its callers use (see Request).
 */
public class HttpRequest extends Request {
    public HttpRequest() {
    }

    public HttpRequest(String functionId) {
        super(functionId);
    }
}
