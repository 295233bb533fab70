package com.weltetia.app.reader.entity.extra;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the account's alerts as the community service sends it.
 */
public class Alert {
    private List<AlertItem> alerts = new ArrayList<AlertItem>();
    private int unreadCount;

    public List<AlertItem> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<AlertItem> alerts) {
        this.alerts = alerts;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
