package com.weltetia.app.reader.util;

/**
 * A request of the old request layer under the name some of its callers use (see Request).
 */
public class HttpSetting extends HttpRequest {
    public HttpSetting() {
    }

    public HttpSetting(String functionId) {
        super(functionId);
    }
}
