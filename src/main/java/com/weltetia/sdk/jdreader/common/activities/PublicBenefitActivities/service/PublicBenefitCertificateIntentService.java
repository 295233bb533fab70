/*
 * Runs certificate fetches in an IntentService that acts as its own view. onCreate builds the
 * presenter with this service as the callback. Each intent triggers one fetch, unless the
 * application's data bean reports activity status 2. A successful result with data is broadcast as
 * a PublicBenefitCertificateEvent on the default EventBus. Failures post nothing.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter.IPublicBenefitCertificatePersenter;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter.PublicBenefitCertificatePersenterImpl;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.view.IPublicBenefitCertificateView;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitCertificateEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitCertificateEvent;

import org.greenrobot.eventbus.EventBus;

public class PublicBenefitCertificateIntentService extends IntentService implements IPublicBenefitCertificateView {
    /**
     * The action string matches the one PublicBenefitSwitchIntentServiceManage puts on the
     * implicit intent that starts this service.
     */
    public final static String ACTION_URL = "com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitCertificateIntentService";
    private IPublicBenefitCertificatePersenter mIPublicBenefitCertificatePersenter;
    private int action;

    public PublicBenefitCertificateIntentService() {
        super(PublicBenefitCertificateIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIPublicBenefitCertificatePersenter = new PublicBenefitCertificatePersenterImpl(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The fetch runs when no data bean is stored or its activity status is anything but 2.
        // With status 2, the intent is consumed without a request.
        if (JDReadApplicationLike.getInstance().getDataBean() == null ||
                JDReadApplicationLike.getInstance().getDataBean().getActivityStatus() != 2) {
            action = intent.getIntExtra(PublicBenefitSwitchIntentServiceManage.KEY_ACITON , 0);
            if (mIPublicBenefitCertificatePersenter != null) {
                mIPublicBenefitCertificatePersenter.executePublicBenefitCertificate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(PublicBenefitCertificateIntentService.class.getSimpleName(), "onDestroy()");
    }

    /**
     * Only a non-null entity with non-null data produces an event. Subscribers receive the data
     * object, not the whole entity.
     */
    @Override
    public void showSuccessed(PublicBenefitCertificateEntity entity) {
        if (entity != null && entity.getData() != null){
            EventBus.getDefault().post(new PublicBenefitCertificateEvent(entity.getData()));
        }
    }

    /**
     * Left empty, so a failed fetch gives subscribers no event at all.
     */
    @Override
    public void showFailed(PublicBenefitCertificateEntity entity) {

    }
}
