/*
 * Immutable event carrying one int, the popup queue level, fixed at construction.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 请主界面显示一个活动弹窗；orderId 为弹窗队列的级别（一级、二级）。
 */
public class BusinessActivitiesPopupWindowShowEvent extends BaseEvent {
    private final int orderId;

    public BusinessActivitiesPopupWindowShowEvent(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }
}
