/*
 * Wraps an AutoBuySwitchModel built in the constructor from the context and the callback. Each
 * getAutoBuySwitchStatus call is forwarded to that model, which reports to the callback.
 */
package com.weltetia.app.reader.commonbusiness.nettext.task;

import android.content.Context;

import com.weltetia.app.reader.commonbusiness.nettext.b.AutoBuySwitchApi;
import com.weltetia.app.reader.commonbusiness.nettext.b.AutoBuySwitchModel;
import com.weltetia.app.reader.commonbusiness.nettext.callback.AutoBuySwitchCallback;

/**
 * 经自动购买开关的模型向服务端查询，结果直接交给回调
 */
public class AutoBuySwitchTaskImpl implements AutoBuySwitchTask {

    /**
     * Built once per task, so repeated queries reuse the same model and callback.
     */
    private final AutoBuySwitchApi api;

    public AutoBuySwitchTaskImpl(Context context, AutoBuySwitchCallback callback) {
        this.api = new AutoBuySwitchModel(context, callback);
    }

    @Override
    public void getAutoBuySwitchStatus() {
        api.getAutoBuySwitchStatus();
    }
}
