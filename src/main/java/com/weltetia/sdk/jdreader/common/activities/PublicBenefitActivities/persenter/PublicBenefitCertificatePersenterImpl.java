/*
 * Fetches the public benefit certificate with a POST through its own CommonModelImpl and reports
 * the result to the view given at construction. The response is parsed into
 * PublicBenefitCertificateEntity and logged through LogUtils. A code of "0" yields showSuccessed.
 * A null parse, any other code, a thrown exception or a failed request yields showFailed(null).
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.view.IPublicBenefitCertificateView;
import com.weltetia.sdk.jdreader.common.base.network_framework.CommonModelImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.GetResponseListener;
import com.weltetia.sdk.jdreader.common.base.network_framework.ICommonModel;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitCertificateEntity;
import com.weltetia.sdk.jdreader.common.utils.LogUtils;

public class PublicBenefitCertificatePersenterImpl implements IPublicBenefitCertificatePersenter {
    private IPublicBenefitCertificateView mIPublicBenefitCertificateView;
    private ICommonModel mICommonModel;

    public PublicBenefitCertificatePersenterImpl(IPublicBenefitCertificateView iPublicBenefitCertificateView) {
        mICommonModel = new CommonModelImpl();
        mIPublicBenefitCertificateView = iPublicBenefitCertificateView;
    }

    @Override
    public void executePublicBenefitCertificate() {
        mICommonModel.executeHttpRequestWithPost(RequestParamsPool.getPublicBenefitCertificate(), new GetResponseListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    LogUtils.eOutConsole(PublicBenefitCertificatePersenterImpl.class.getSimpleName(), "executePublicBenefitCertificate()*****************" + jsonStr);
                    PublicBenefitCertificateEntity entity = GsonUtils.fromJson(jsonStr, PublicBenefitCertificateEntity.class);
                    // For example, a code of "1" or an empty code is treated the same as a
                    // transport failure.
                    if (entity != null && !TextUtils.isEmpty(entity.getCode()) && "0".equals(entity.getCode())) {
                        mIPublicBenefitCertificateView.showSuccessed(entity);
                    } else {
                        mIPublicBenefitCertificateView.showFailed(null);
                    }
                } catch (Exception e) {
                    // A throw from the view's showSuccessed lands here too, so the view may get
                    // showFailed right after showSuccessed.
                    e.printStackTrace();
                    mIPublicBenefitCertificateView.showFailed(null);
                }
            }

            @Override
            public void onFail() {
                // As on every failure path here, null is passed and no response data reaches the
                // view.
                mIPublicBenefitCertificateView.showFailed(null);
            }
        });
    }
}
