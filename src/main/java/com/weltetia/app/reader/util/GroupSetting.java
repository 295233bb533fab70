package com.weltetia.app.reader.util;

/**
 * How an HttpGroup runs: the screen it works for (whose title shows progress) and its priority.
 */
public class GroupSetting {
    public MyActivity activity;
    public int priority;

    public final void setMyActivity(MyActivity activity) {
        this.activity = activity;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /** Ends the setting up; kept for the callers of the old layer, which call it first. */
    public final void init() {
        if (priority < 0) {
            priority = 0;
        }
    }
}
