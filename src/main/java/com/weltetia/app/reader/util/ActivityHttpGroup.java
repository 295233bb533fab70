package com.weltetia.app.reader.util;

/**
 * An HttpGroup under the name some old callers use (see HttpGroup).
 */
public class ActivityHttpGroup extends HttpGroup {
    public ActivityHttpGroup() {
    }

    public ActivityHttpGroup(GroupSetting setting) {
        super(setting);
    }
}
