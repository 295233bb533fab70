package com.weltetia.app.reader.util;

/**
 * A request group whose requests run in the background (see HttpGroup).
 */
public class AsyncRequestGroup extends RequestGroup {
    public AsyncRequestGroup(GroupSetting setting) {
        super(setting);
    }
}
