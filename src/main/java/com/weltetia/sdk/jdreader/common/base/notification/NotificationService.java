package com.weltetia.sdk.jdreader.common.base.notification;

import android.app.IntentService;
import android.content.Intent;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.Notification;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UnreadNotificationEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录后取一次未读消息数，存入 Notification 并发出 UnreadNotificationEvent。
 */
public class NotificationService extends IntentService {

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.reqUnReadGiftBag(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.optString("code"))) {
                        Notification notification = Notification.getInstance();
                        notification.setNormalCount(json.optInt("normalCount", 0));
                        notification.setMessageCenterSum(json.optInt("messageCenterSum", 0));
                        EventBus.getDefault().post(new UnreadNotificationEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }
}
