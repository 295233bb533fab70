/*
 * Fetches migration data from the server and stores it in the shared MigrateState. queryUserStatus
 * posts the sync-login request and saves the user type when the code is "0". It then hands the
 * callback the banner text together with the state number, and any other outcome reports an empty
 * text instead. queryCopywriting posts the copywriting request and only stores the text, with no
 * callback. Both use the one CommonModelImpl created with the loader.
 */
package com.weltetia.app.reader.migrate.sync;

import android.text.TextUtils;

import com.weltetia.app.reader.migrate.listener.TextResultListener;
import com.weltetia.app.reader.migrate.state.MigrateRequestParams;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.sdk.jdreader.common.base.network_framework.CommonModelImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.GetResponseListener;
import com.weltetia.sdk.jdreader.common.base.network_framework.ICommonModel;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataCopywritingEntity;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataUserStatusEntity;

public class MigrateDataLoader implements MigrateLoader {

    /**
     * Receives user-status results only; queryCopywriting never calls it.
     */
    private TextResultListener callback;
    private ICommonModel commonModel = new CommonModelImpl();

    public MigrateDataLoader(TextResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void queryUserStatus() {
        commonModel.executeHttpRequestWithPost(MigrateRequestParams.buildSyncLoginParams(), new GetResponseListener() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    MigrateDataUserStatusEntity userTypeBean = GsonUtils.fromJson(jsonString, MigrateDataUserStatusEntity.class);
                    // The code is compared as the string "0"; a null entity, an empty code or any
                    // other code all take the empty-text path.
                    if (userTypeBean != null && !TextUtils.isEmpty(userTypeBean.getCode()) && userTypeBean.getCode().equals("0")) {
                        // The user type is stored before getBannerText and getMigrateState run,
                        // since both read it back from MigrateState.
                        MigrateState.getInstance().setUserType(userTypeBean.getUserType());
                        callback.onTextWithCode(MigrateState.getInstance().getBannerText(), MigrateState.getInstance().getMigrateState());
                    } else {
                        callback.onText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onText("");
                }
            }

            @Override
            public void onFail() {
                callback.onText("");
            }
        });
    }

    @Override
    public void queryCopywriting() {
        commonModel.executeHttpRequestWithPost(MigrateRequestParams.buildObituaryParams(), new GetResponseListener() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    MigrateDataCopywritingEntity userTypeBean = GsonUtils.fromJson(jsonString, MigrateDataCopywritingEntity.class);
                    // If parsing yields null, getCode throws and the catch leaves the stored
                    // copywriting unchanged.
                    if (!TextUtils.isEmpty(userTypeBean.getCode()) && userTypeBean.getCode().equals("0")) {
                        MigrateState.getInstance().setCopywriting(userTypeBean.getText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request failures leave any previously stored copywriting in place.
            @Override
            public void onFail() {

            }
        });
    }

}
