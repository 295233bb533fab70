/*
 * Makes sure a session key exists before encrypted requests are sent. If RsaEncoder already holds
 * one, the listener succeeds at once. Otherwise the first caller generates a key pair, posts its
 * public key to the main gateway, and stores the decrypted reply in RsaEncoder. Callers that
 * arrive while that exchange runs are queued in the static waiting list, and finish() hands the
 * single result to every queued listener. It then clears the list so the next call can start a new
 * exchange.
 */
package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取得请求体加密用的会话密钥（见 RsaEncoder）。已有会话密钥时直接回调成功；
 * 同一时间只做一次交换（RsaEncoder 只存一个私钥），交换进行中再来的请求等它的结果。
 */
public class RequestSecurityKeyTask {

    public interface OnGetSessionKeyListener {
        void onGetSessionKeySucceed();

        void onGetSessionKeyFailed();
    }

    private final OnGetSessionKeyListener listener;
    /** 等待进行中的交换的回调；为 null 时没有交换在进行 */
    private static List<OnGetSessionKeyListener> waiting;

    public RequestSecurityKeyTask(OnGetSessionKeyListener listener) {
        this.listener = listener;
    }

    public void excute() {
        BodyEncodeEntity current = RsaEncoder.getEncodeEntity();
        // An entity without a decrypted session key counts as missing and leads to an exchange.
        if (current != null && !TextUtils.isEmpty(current.desSessionKey)) {
            listener.onGetSessionKeySucceed();
            return;
        }
        synchronized (RequestSecurityKeyTask.class) {
            // A non-null list means an exchange is running, so this listener only waits for its
            // result.
            if (waiting != null) {
                waiting.add(listener);
                return;
            }
            waiting = new ArrayList<OnGetSessionKeyListener>();
            waiting.add(listener);
        }
        final BodyEncodeEntity entity;
        try {
            // If key generation fails, the exchange ends at once, failing every listener queued so
            // far.
            entity = RsaEncoder.newKeyPairEntity();
        } catch (Exception e) {
            e.printStackTrace();
            finish(false);
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSessionKeyParams(entity.sourcePublicKey),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String sessionKey = object.optString("sessionKey");
                            // Only code "0" with a non-empty sessionKey counts as success. Any
                            // other reply, a JSON error, or a failed decryption falls through to
                            // finish(false).
                            if ("0".equals(object.optString("code")) && !TextUtils.isEmpty(sessionKey)) {
                                entity.sessionKey = sessionKey;
                                entity.desSessionKey = RsaEncoder.decryptSessionKey(sessionKey);
                                entity.isSuccess = true;
                                // The entity is published before finish(true), so listeners see
                                // the new key as soon as they are called.
                                RsaEncoder.setEncodeEntity(entity);
                                finish(true);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish(false);
                    }

                    @Override
                    public void onFailed() {
                        finish(false);
                    }

                    @Override
                    public void onNeedLogin() {
                        finish(false);
                    }
                });
    }

    /** 交换结束：回调所有等它的请求 */
    private static void finish(boolean succeed) {
        // Swapping the list out under the lock, and calling listeners outside it, keeps late
        // arrivals from joining a finished batch. It also lets a listener call excute again and
        // start a fresh exchange, since waiting is already null.
        List<OnGetSessionKeyListener> listeners;
        synchronized (RequestSecurityKeyTask.class) {
            listeners = waiting;
            waiting = null;
        }
        if (listeners == null) {
            return; // 已结束过（回调里抛出异常后又走到失败分支）
        }
        for (OnGetSessionKeyListener each : listeners) {
            if (succeed) {
                each.onGetSessionKeySucceed();
            } else {
                each.onGetSessionKeyFailed();
            }
        }
    }
}
