/*
 * Runs activity switch fetches in an IntentService and broadcasts the results. Each intent that
 * passes the activity status gate builds a fresh presenter, whose anonymous view routes success to
 * postResult together with the action read from that intent. postResult caches the data and stores
 * it on the application only when a user is logged in. It then posts a
 * PublicBenefitActivitiesEventBusBean with the action and data to the default EventBus. Failures
 * post nothing.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter.IBooksPublicBenefitActivitiesPersenter;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter.PublicBenefitActivitiesPersenterImpl;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.view.IPublicBenefitActivitiesView;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitActivitiesEventBusBean;

import org.greenrobot.eventbus.EventBus;

public class PublicBenefitSwitchIntentService extends IntentService implements IPublicBenefitActivitiesView {
    public final static String ACTION_URL = "com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentService";
    private IBooksPublicBenefitActivitiesPersenter mIBooksPublicBenefitActivitiesPersenter;
    /**
     * Overwritten by every handled intent. It holds the most recent request's action, not
     * necessarily the one a given response belongs to.
     */
    private int action;

    public PublicBenefitSwitchIntentService() {
        super(PublicBenefitSwitchIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIBooksPublicBenefitActivitiesPersenter = new PublicBenefitActivitiesPersenterImpl(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The same gate as the certificate service: a stored data bean with activity status 2
        // makes the intent a no-op.
        if (JDReadApplicationLike.getInstance().getDataBean() == null ||
                JDReadApplicationLike.getInstance().getDataBean().getActivityStatus() != 2) {
            // Each request gets its own view callback, so the asynchronous success callback
            // attaches this request's action to the posted event. The default is 0 when the extra is absent.
            action = intent.getIntExtra(PublicBenefitSwitchIntentServiceManage.KEY_ACITON , 0);
            // Copied into a final local because the anonymous view below can only capture
            // effectively final values. A later intent then cannot change the action this request
            // reports.
            final int requestAction = action;
            // The field presenter is only checked for non-null here. The request itself goes
            // through the new presenter built on the next line, so its view callbacks carry
            // requestAction.
            if (mIBooksPublicBenefitActivitiesPersenter != null) {
                new PublicBenefitActivitiesPersenterImpl(new IPublicBenefitActivitiesView() {
                    @Override
                    public void showSuccessed(PublicBenefitActivitiesEntity entity) {
                        PublicBenefitSwitchIntentService.this.postResult(requestAction, entity);
                    }

                    @Override
                    public void showFailed(PublicBenefitActivitiesEntity entity) {
                        PublicBenefitSwitchIntentService.this.showFailed(entity);
                    }

                    @Override
                    public void test(String jsonStr) {
                        PublicBenefitSwitchIntentService.this.test(jsonStr);
                    }
                }).executePublicBenefitActivitiesSwitch();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(PublicBenefitSwitchIntentService.class.getSimpleName(), "onDestroy()");
    }

    /**
     * Used when the field presenter, built in onCreate, reports back. It reads the shared action
     * field, so it reports whichever intent was handled last.
     */
    @Override
    public void showSuccessed(PublicBenefitActivitiesEntity entity) {
        postResult(action, entity);
    }

    /**
     * For example, an intent carrying 1002 whose response has data posts an event with action
     * 1002. A response with null data posts no event.
     */
    private void postResult(int requestAction, PublicBenefitActivitiesEntity entity) {
        if (entity != null && entity.getData() != null){
            // The cache write and setDataBean are skipped for logged-out users, yet the event
            // below is still posted for them.
            if (JDReadApplicationLike.getInstance().isLogin()){
                PublicBenefitSwitchCacheManage.savePublicBenefitSwitchCache(JDReadApplicationLike.getInstance().getApplication(), entity.getData().toString());
                JDReadApplicationLike.getInstance().setDataBean(entity.getData());
            }
            EventBus.getDefault().post(new PublicBenefitActivitiesEventBusBean(requestAction ,entity.getData()));
        }
    }

    /**
     * Failures are dropped here, so subscribers waiting for an action's event get none.
     */
    @Override
    public void showFailed(PublicBenefitActivitiesEntity entity) {

    }

    /**
     * Only logs the raw system time response. Nothing is posted.
     */
    @Override
    public void test(String jsonStr) {
        Log.e(PublicBenefitSwitchIntentService.class.getSimpleName(), "result*****************************" + jsonStr);
    }
}
