/*
 * Keeps one shared instance that holds the first gift pack found by reqIsHaveGiftBag.
 * startGiftBagActivity and getGiftBag both read that pack, so until a query has found one, they do
 * nothing or only report a failure. The static flag follows the last answered query and is cleared
 * once the page is shown. Every request goes through WebRequestHelper to the same base URL, and
 * results reach the screens only as EventBus posts.
 */
package com.weltetia.app.reader.giftbag;

import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.CheckGiftPacksEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GiftBagGetEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GiftBagNewMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ShowGiftBagEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 渠道礼包：查询有没有可领的礼包、弹出礼包页、领取、记录弹窗的处理结果、查询消息中心的未读礼包消息。
 * 结果都经 EventBus 发出：有礼包时 ShowGiftBagEvent，领取结果 GiftBagGetEvent（成功时 resultCode 为 1），
 * 有未读礼包消息时 GiftBagNewMessageEvent。
 */
public class GiftBagUtil {

    /** 最近一次查询是否有可领的礼包 */
    public static boolean isHaveGiftBag = false;

    private static GiftBagUtil instance;
    /**
     * Set only by a successful answer with a non-empty list and cleared by any other successful
     * answer; a failed or login-needed query keeps the previous value.
     */
    private CheckGiftPacksEntity.GiftPacksListBean currentGiftPacks;

    /**
     * Synchronized, so two threads making the first call cannot create two instances.
     */
    public static synchronized GiftBagUtil getInstance() {
        if (instance == null) {
            instance = new GiftBagUtil();
        }
        return instance;
    }

    /** 查询有没有可领的礼包；有则记下第一个并发出 ShowGiftBagEvent */
    public void reqIsHaveGiftBag(Context context) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.reqIsHaveGiftBag(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                CheckGiftPacksEntity entity = GsonUtils.fromJson(result, CheckGiftPacksEntity.class);
                // Code "0" and a non-empty list are both required; when several packs come back,
                // only the first is kept.
                if (entity != null && "0".equals(entity.getCode()) && entity.getGiftPacksList() != null
                        && !entity.getGiftPacksList().isEmpty()) {
                    currentGiftPacks = entity.getGiftPacksList().get(0);
                    isHaveGiftBag = true;
                    // Posted only when a pack was found; when there is none, nothing is posted.
                    EventBus.getDefault().post(new ShowGiftBagEvent());
                } else {
                    currentGiftPacks = null;
                    isHaveGiftBag = false;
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

    /** 弹出礼包页；没有礼包时不做事 */
    public void startGiftBagActivity() {
        if (currentGiftPacks == null) {
            return;
        }
        Context context = JDReadApplicationLike.getInstance().getApplication();
        Intent intent = new Intent(context, GiftBagAcitivity.class);
        intent.putExtra(GiftBagAcitivity.GIFTPACKSBEAN_KEY, currentGiftPacks);
        // The start comes from the application context rather than an activity, which needs the
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // 一个礼包只弹一次
        isHaveGiftBag = false;
    }

    /** 领取当前的礼包，结果以 GiftBagGetEvent 发出 */
    public void getGiftBag(Context context) {
        if (currentGiftPacks == null) {
            postGetResult(0, "没有可领取的礼包");
            return;
        }
        // Taken now, so the success text comes from the pack that was requested, even if a later
        // query replaces or clears currentGiftPacks before the answer arrives.
        final CheckGiftPacksEntity.GiftPacksListBean giftPacks = currentGiftPacks;
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.reqGetGiftBag(String.valueOf(giftPacks.getId())), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any code other than "0" counts as a failure and carries the server's
                    // message, or the default text when the message is missing.
                    if ("0".equals(json.optString("code"))) {
                        postGetResult(1, giftPacks.getSuccessCopy());
                    } else {
                        postGetResult(0, json.optString("message", "领取失败"));
                    }
                } catch (Exception e) {
                    postGetResult(0, "领取失败");
                }
            }

            @Override
            public void onFailed() {
                postGetResult(0, "网络异常，领取失败");
            }

            @Override
            public void onNeedLogin() {
                postGetResult(0, "请先登录");
            }
        });
    }

    /**
     * Each path of getGiftBag's guard and callbacks calls this once, so every answered request
     * yields one GiftBagGetEvent: 1 for success, 0 otherwise.
     */
    private void postGetResult(int resultCode, String message) {
        GiftBagGetEvent event = new GiftBagGetEvent();
        event.setResultCode(resultCode);
        event.setMessage(message);
        EventBus.getDefault().post(event);
    }

    /**
     * 记录礼包弹窗的处理结果：1 关掉未领，3 领取成功。礼包 id 和结果（作为未读状态的类型）报给服务端，不管成败。
     */
    public void updateGiftBagStatus(int giftPacksId, int status) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.updateGiftBagStatus(String.valueOf(giftPacksId), String.valueOf(status)), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    /** 查询消息中心的未读礼包消息，有则发出 GiftBagNewMessageEvent */
    public void getUnReadMessage(Context context) {
        // Without a login, no request is sent and no event follows.
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.reqUnReadGiftBag(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing unreadCount counts as zero, so only a code "0" answer with a
                    // positive count posts the event.
                    if ("0".equals(json.optString("code")) && json.optInt("unreadCount", 0) > 0) {
                        EventBus.getDefault().post(new GiftBagNewMessageEvent());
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
