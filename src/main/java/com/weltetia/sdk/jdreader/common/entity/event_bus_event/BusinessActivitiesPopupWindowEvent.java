/*
 * Event describing a business-activity popup request: an activity type, a position in a popup
 * sequence, and an optional entry whose showPopupWindow can display the popup.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

import com.weltetia.sdk.jdreader.common.entity.businessactivites.BusinessActivitiesPopupWindowEntitiy;

public class BusinessActivitiesPopupWindowEvent extends BaseEvent {
    /**
     * 活动类型
     */
    private int activitiesType;
    /**
     * 弹窗顺序队列
     */
    private int sequenceQueue;
    /**
     * Entry holding the popup callback. Neither constructor sets it, so it is null until
     * setBusinessActivitiesPopupWindowEntitiy is called.
     */
    private BusinessActivitiesPopupWindowEntitiy mBusinessActivitiesPopupWindowEntitiy;

    public BusinessActivitiesPopupWindowEvent(int activitiesType) {
        this.activitiesType = activitiesType;
        // The one-argument constructor puts the request at sequence position 1; use the
        // two-argument form for any other position.
        sequenceQueue = 1;
    }

    public BusinessActivitiesPopupWindowEvent(int activitiesType, int sequenceQueue) {
        this.activitiesType = activitiesType;
        this.sequenceQueue = sequenceQueue;
    }

    public int getActivitiesType() {
        return activitiesType;
    }

    public void setActivitiesType(int activitiesType) {
        this.activitiesType = activitiesType;
    }

    public BusinessActivitiesPopupWindowEntitiy getBusinessActivitiesPopupWindowEntitiy() {
        return mBusinessActivitiesPopupWindowEntitiy;
    }

    public void setBusinessActivitiesPopupWindowEntitiy(BusinessActivitiesPopupWindowEntitiy businessActivitiesPopupWindowEntitiy) {
        mBusinessActivitiesPopupWindowEntitiy = businessActivitiesPopupWindowEntitiy;
    }

    public int getSequenceQueue() {
        return sequenceQueue;
    }

    public void setSequenceQueue(int sequenceQueue) {
        this.sequenceQueue = sequenceQueue;
    }

}
