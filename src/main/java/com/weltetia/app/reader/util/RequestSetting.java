package com.weltetia.app.reader.util;

/**
 * A request of the old request layer under the name some of its callers use (see Request).
 */
public class RequestSetting extends HttpRequest {
    public RequestSetting() {
    }

    public RequestSetting(String functionId) {
        super(functionId);
    }
}
