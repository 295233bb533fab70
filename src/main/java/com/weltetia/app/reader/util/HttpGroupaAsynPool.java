package com.weltetia.app.reader.util;

/**
 * An HttpGroup under the name some old callers use (see HttpGroup).
 */
public class HttpGroupaAsynPool extends HttpGroup {
    public HttpGroupaAsynPool() {
    }

    public HttpGroupaAsynPool(GroupSetting setting) {
        super(setting);
    }
}
