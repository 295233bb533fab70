/*
 * Event wrapping a public-benefit certificate data bean, supplied either through the constructor
 * or through setDataBean.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

import com.weltetia.sdk.jdreader.common.entity.PublicBenefitCertificateEntity;

public class PublicBenefitCertificateEvent extends BaseEvent {
    /**
     * Null when the no-argument constructor is used and setDataBean has not been called.
     */
    private PublicBenefitCertificateEntity.DataBean mDataBean;

    public PublicBenefitCertificateEvent() {
    }

    public PublicBenefitCertificateEvent(PublicBenefitCertificateEntity.DataBean dataBean) {
        mDataBean = dataBean;
    }
    public PublicBenefitCertificateEntity.DataBean getDataBean() {
        return mDataBean;
    }

    public void setDataBean(PublicBenefitCertificateEntity.DataBean dataBean) {
        mDataBean = dataBean;
    }
}
