/*
 * Fetches reading room data through the TobReadingroomDataHelper singleton and relays the outcome
 * to a ReadingroomDataListener. Only the single-response success callback and the failure callback
 * are forwarded; the map-based success callback is left empty.
 */
package com.weltetia.app.reader.tob.presenter;

import android.content.Context;

import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.tob.TobReadingroomDataHelper;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.HideLoadingEvent;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 阅览室的数据获取
 */

public class ReadingroomPresenter {
    /**
     * Loads the page framework; the listener receives either the helper's response unchanged or an
     * onFail call.
     */
    public void getPageData(final Context context, final ReadingroomDataListener listener) {
        //排序接口和阅览室分布一起请求
        CompanInfoUtils.requestSortData();
        TobReadingroomDataHelper.getInstance().getReadingroomFramework(context, new TobReadingroomDataHelper.GetCacheDataListener() {
            @Override
            public void onSuccess(Map<String, Serializable> dataMap) {

            }

            @Override
            public void onSuccess(Serializable response) {
                listener.showData(response);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }

        });
    }

    /**
     * Loads one module described by the framework entity; the listener decides how to cast the
     * response.
     */
    public void getModuleData(final Context context, ReadingroomFrameworkEntity.Modules module, final ReadingroomDataListener listener) {
        TobReadingroomDataHelper.getInstance().getModuleData(context, module, new TobReadingroomDataHelper.GetCacheDataListener() {
            @Override
            public void onSuccess(Map<String, Serializable> dataMap) {

            }

            @Override
            public void onSuccess(Serializable response) {
                // A HideLoadingEvent is posted on the default EventBus before the listener runs,
                // and only on success; the failure path posts nothing.
                EventBus.getDefault().post(new HideLoadingEvent());
                listener.showData(response);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

}
