/*
 * Drives the auto-buy switch over the network: each call sends a GET through a WebRequestClient,
 * parses the JSON reply into NetTextAutoSwitchEntity and reports to the AutoBuySwitchView. A reply
 * counts as success only when its code is "0"; an empty body, any other code, a parse exception or
 * a transport failure ends in executeFailed. Setting the switch also records in shared preferences
 * that it has been set.
 */
package com.weltetia.app.reader.commonbusiness.nettext.b;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.commonbusiness.nettext.a.RequestCallback;
import com.weltetia.app.reader.commonbusiness.nettext.a.RequestSender;
import com.weltetia.app.reader.commonbusiness.nettext.a.WebRequestClient;
import com.weltetia.app.reader.commonbusiness.nettext.d.AutoBuySwitchView;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.network_novel.NetTextAutoSwitchEntity;

public class AutoBuySwitchModel implements AutoBuySwitchApi {

    /**
     * Used only to reach SharedPreferences after a successful set.
     */
    private Context context;
    private AutoBuySwitchView view;
    /**
     * Created in the constructor; every request here goes through its get method, including the
     * one that changes state.
     */
    private RequestSender requester;

    public AutoBuySwitchModel(Context context, AutoBuySwitchView view) {
        this.context = context;
        this.requester = new WebRequestClient();
        this.view = view;
    }

    @Override
    public void setAutoBuySwitchStatus(int on_off) {

        // on_off goes straight into the request parameters with no range check.
        requester.get(RequestParamsPool.setNetTextAutoBuySwitchStatus(on_off), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    view.executeFailed();
                } else {
                    try {
                        NetTextAutoSwitchEntity entity = GsonUtils.fromJson(data, NetTextAutoSwitchEntity.class);
                        // A null code throws here and is caught below as a failure.
                        if (entity.getCode().equals("0")) {
                            // The flag is written only on success and never cleared here;
                            // getAutoBuySwitchStatus does not touch it.
                            SharedPreferencesUtils.getInstance().putBoolean(context, "isset_auto_buy_switch_status", true);
                            // The view gets the status the server reports, not the requested
                            // on_off, so if the two differ the server's value is shown.
                            view.executeSuccess(entity.getIsAutoBuy());
                        } else {
                            view.executeFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.executeFailed();
                    }
                }
            }

            @Override
            public void onFail() {
                view.executeFailed();
            }
        });
    }

    @Override
    public void getAutoBuySwitchStatus() {

        requester.get(RequestParamsPool.getNetTextAutoBuySwitchStatus(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    view.executeFailed();
                } else {
                    try {
                        NetTextAutoSwitchEntity entity = GsonUtils.fromJson(data, NetTextAutoSwitchEntity.class);
                        if (entity.getCode().equals("0")) {
                            view.executeSuccess(entity.getIsAutoBuy());
                        } else {
                            view.executeFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.executeFailed();
                    }
                }
            }

            @Override
            public void onFail() {
                view.executeFailed();
            }
        });

    }

}
