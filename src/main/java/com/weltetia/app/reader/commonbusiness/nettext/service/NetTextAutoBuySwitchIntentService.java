/*
 * Fetches the auto-buy switch status on the IntentService worker thread and caches it in shared
 * preferences. The constructor builds the task with the application and this service as its
 * callback. onHandleIntent only triggers the request, and the outcome comes back through
 * executeSuccess or executeFailed. A success stores the integer under the key
 * auto_buy_switch_status. A failure writes nothing, so any value cached earlier stays as it was.
 */
package com.weltetia.app.reader.commonbusiness.nettext.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.task.AutoBuySwitchTask;
import com.weltetia.app.reader.commonbusiness.nettext.task.AutoBuySwitchTaskImpl;
import com.weltetia.app.reader.commonbusiness.nettext.callback.AutoBuySwitchCallback;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

public class NetTextAutoBuySwitchIntentService extends IntentService implements AutoBuySwitchCallback {
    /**
     * The starter sets this string as the intent action; it is the fully qualified class name.
     */
    public static final String SERVICE_CLASS_NAME = "com.weltetia.app.reader.commonbusiness.nettext.service.NetTextAutoBuySwitchIntentService";
    AutoBuySwitchTask switchTask;

    public NetTextAutoBuySwitchIntentService() {
        super(NetTextAutoBuySwitchIntentService.class.getSimpleName());

        // This runs when the system constructs the service, before onCreate, so the application
        // singleton must already be set up by then.
        switchTask = new AutoBuySwitchTaskImpl(JDReadApplicationLike.getInstance().getApplication(), this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null != switchTask) {
            switchTask.getAutoBuySwitchStatus();
        }
    }


    /**
     * The status is cached as a plain int; this class gives no meaning to particular values.
     */
    @Override
    public void executeSuccess(int switchStatus) {
        // 缓存开关结果
        SharedPreferencesUtils.getInstance().putInt(JDReadApplicationLike.getInstance().getApplication(),
                "auto_buy_switch_status", switchStatus);
    }

    @Override
    public void executeFailed() {
        ;
    }

}
