package com.weltetia.app.reader.util;

/**
 * An HttpGroup under the name some old callers use (see HttpGroup).
 */
public class RequestGroup extends HttpGroup {
    public RequestGroup() {
    }

    public RequestGroup(GroupSetting setting) {
        super(setting);
    }
}
