/*
 * Fetches the public benefit activity switch, and separately the server time, and reports each
 * result to the view given at construction. Both requests are POSTs through a CommonModelImpl
 * created per presenter. Each GetResponseListener turns the response or the failure into calls on
 * that view. A parsed entity reaches showSuccessed only when its code is "0"; every other outcome
 * becomes showFailed(null).
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.view.IPublicBenefitActivitiesView;
import com.weltetia.sdk.jdreader.common.base.network_framework.CommonModelImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.GetResponseListener;
import com.weltetia.sdk.jdreader.common.base.network_framework.ICommonModel;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;

import org.wlf.filedownloader.base.Log;

public class PublicBenefitActivitiesPersenterImpl implements IBooksPublicBenefitActivitiesPersenter {
    private IPublicBenefitActivitiesView mIPublicBenefitActivitiesView;
    private ICommonModel mICommonModel;

    public PublicBenefitActivitiesPersenterImpl(IPublicBenefitActivitiesView iPublicBenefitActivitiesView) {
        mICommonModel = new CommonModelImpl();
        mIPublicBenefitActivitiesView = iPublicBenefitActivitiesView;
    }

    @Override
    public void executePublicBenefitActivitiesSwitch() {
        // The request parameters come from RequestParamsPool.getBookWelfareInfo(), and the outcome
        // is delivered only through the listener below.
        mICommonModel.executeHttpRequestWithPost(RequestParamsPool.getBookWelfareInfo(),new GetResponseListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    Log.e(PublicBenefitActivitiesPersenterImpl.class.getSimpleName(), "executePublicBenefitActivitiesSwitch()*****************" + jsonStr);
                    PublicBenefitActivitiesEntity entity = GsonUtils.fromJson(jsonStr, PublicBenefitActivitiesEntity.class);
                    // Success needs a parsed entity whose code is exactly "0". A null parse, a
                    // missing or empty code, or any other code such as "1" all fall to showFailed.
                    if (entity != null && !TextUtils.isEmpty(entity.getCode()) && "0".equals(entity.getCode())) {
                        mIPublicBenefitActivitiesView.showSuccessed(entity);
                    } else {
                        mIPublicBenefitActivitiesView.showFailed(null);
                    }
                } catch (Exception e) {
                    // This catch also covers a throw from the view's own showSuccessed, so a view
                    // that fails while handling success is then told of failure as well.
                    e.printStackTrace();
                    mIPublicBenefitActivitiesView.showFailed(null);
                }
            }

            @Override
            public void onFail() {
                // Every failure path passes null, so a view never receives the failed response's
                // entity or code.
                mIPublicBenefitActivitiesView.showFailed(null);
            }
        });
    }

    /**
     * Posts the system time request and hands the raw response string to view.test without parsing
     * it. Only a throw from view.test, or a failed request, leads to showFailed.
     */
    @Override
    public void test() {
        mICommonModel.executeHttpRequestWithPost(RequestParamsPool.getSystemTimeParams(), new GetResponseListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    mIPublicBenefitActivitiesView.test(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    mIPublicBenefitActivitiesView.showFailed(null);
                }
            }

            @Override
            public void onFail() {
                mIPublicBenefitActivitiesView.showFailed(null);
            }
        });
    }
}
