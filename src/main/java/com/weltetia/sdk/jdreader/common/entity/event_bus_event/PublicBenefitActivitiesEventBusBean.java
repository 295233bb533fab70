/*
 * Event pairing an integer action with a public-benefit activity data bean. Its three constructors
 * let callers supply neither, only the bean, or both, and setters can change either value later.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;

public class PublicBenefitActivitiesEventBusBean extends BaseEvent {
    /**
     * action is 0 when the bean-only or no-argument constructor is used and setAction is never
     * called.
     */
    private int action;
    private PublicBenefitActivitiesEntity.DataBean mDataBean;

    public PublicBenefitActivitiesEventBusBean() {
    }

    public PublicBenefitActivitiesEventBusBean(PublicBenefitActivitiesEntity.DataBean dataBean) {
        mDataBean = dataBean;
    }

    public PublicBenefitActivitiesEventBusBean(int action, PublicBenefitActivitiesEntity.DataBean dataBean) {
        this.action = action;
        mDataBean = dataBean;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public PublicBenefitActivitiesEntity.DataBean getDataBean() {
        return mDataBean;
    }

    public void setDataBean(PublicBenefitActivitiesEntity.DataBean dataBean) {
        mDataBean = dataBean;
    }
}
