/*
 * Starts the public benefit services with an action code saying which screen asked. The action
 * codes are 1001 for launch, 1002 for book detail and 1003 for the reader. Before the switch
 * service is started, any locally stored reading data is uploaded. That data is deleted only when
 * the server replies with code "0". The switch service is started after every outcome of the
 * upload. The certificate service is started only for logged-in callers.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service;

import android.content.Intent;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.ReadingData;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublicBenefitSwitchIntentServiceManage {
    public final static String KEY_ACITON = "key_action";
    /**
     * The values travel as the KEY_ACITON int extra and come back in
     * PublicBenefitActivitiesEventBusBean, letting subscribers tell which screen's request
     * finished.
     */
    public final static int ACITON_TYPE_LAUNCHACTIVITY = 1001;
    public final static int ACITON_TYPE_BOOKDETAIL = 1002;
    public final static int ACITON_TYPE_READER = 1003;

    public static void sendPublicBenefitSwitchIntentService(final int action, final boolean isLogin) {
        // With no stored reading data, the upload is skipped and the switch service starts at
        // once.
        List<ReadingData> readingDatas = CommonDaoManager.getReadingDataDaoManager().getAllReadingData();
        if (readingDatas != null && readingDatas.size() != 0) {
            Map<String, String> params = RequestParamsPool.getUploadReadingData(readingDatas);
            // Whatever the upload's outcome (success, failure or login required), the switch
            // service is still started, so the switch fetch never depends on the upload.
            WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString gives an empty string when "code" is missing. For example,
                        // {"code":"0"} deletes the stored rows, while {"code":"1"} or a missing
                        // code keeps them for the next upload.
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            CommonDaoManager.getReadingDataDaoManager().deleteReadingData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        requestPublicBnefitSwitch(action, isLogin);
                    }
                }

                @Override
                public void onFailed() {
                    requestPublicBnefitSwitch(action, isLogin);
                }

                @Override
                public void onNeedLogin() {
                    requestPublicBnefitSwitch(action, isLogin);
                }
            });
        } else {
            requestPublicBnefitSwitch(action, isLogin);
        }
    }

    /**
     * First tries an implicit intent matching PublicBenefitSwitchIntentService.ACTION_URL, limited
     * by setPackage to this application's package. The isLogin argument is not read here.
     */
    public static void requestPublicBnefitSwitch(int action, boolean isLogin) {
        try {
            Intent intent = new Intent();
            intent.setAction(PublicBenefitSwitchIntentService.ACTION_URL);
            intent.putExtra(KEY_ACITON, action);
            intent.setPackage(JDReadApplicationLike.getInstance().getApplication().getPackageName());
            JDReadApplicationLike.getInstance().getApplication().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback intent carries the same action extra, so the service sees an identical
            // request.
            Intent intent = new Intent(JDReadApplicationLike.getInstance().getApplication(), PublicBenefitSwitchIntentService.class);
            intent.putExtra(PublicBenefitSwitchIntentServiceManage.KEY_ACITON, action);
            JDReadApplicationLike.getInstance().getApplication().startService(intent);
        }
    }

    public static void sendPublicBenefitCertificateIntentService(final int action, final boolean isLogin) {
        // With isLogin false, nothing is started and no certificate event will follow.
        if (isLogin) {
            try {
                Intent intent = new Intent();
                intent.setAction(PublicBenefitCertificateIntentService.ACTION_URL);
                intent.putExtra(KEY_ACITON, action);
                intent.setPackage(JDReadApplicationLike.getInstance().getApplication().getPackageName());
                JDReadApplicationLike.getInstance().getApplication().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(JDReadApplicationLike.getInstance().getApplication(), PublicBenefitCertificateIntentService.class);
                intent.putExtra(PublicBenefitSwitchIntentServiceManage.KEY_ACITON, action);
                JDReadApplicationLike.getInstance().getApplication().startService(intent);
            }
        }
    }
}
