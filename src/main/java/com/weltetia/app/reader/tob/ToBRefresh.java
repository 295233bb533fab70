/*
 * Event type carrying a refresh action on the shared BaseEvent base; REFRESH is the only action
 * its enum defines, and the setter allows replacing it after construction.
 */
package com.weltetia.app.reader.tob;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

public class ToBRefresh extends BaseEvent {

    /**
     * 刷新
     */
    public enum ToBFreshAction {
        REFRESH
    }

    private ToBFreshAction mToBRefresh;

    public ToBRefresh(ToBFreshAction tofresh) {
        mToBRefresh = tofresh;
    }

    public ToBFreshAction getToBRefresh() {
        return mToBRefresh;
    }

    public void setToBRefresh(ToBFreshAction toBRefresh) {
        mToBRefresh = toBRefresh;
    }
}
