package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;

import org.json.JSONObject;

/**
 * 取得请求体加密用的会话密钥（见 RsaEncoder）。已有会话密钥时直接回调成功。
 */
public class RequestSecurityKeyTask {

    public interface OnGetSessionKeyListener {
        void onGetSessionKeySucceed();

        void onGetSessionKeyFailed();
    }

    private final OnGetSessionKeyListener listener;

    public RequestSecurityKeyTask(OnGetSessionKeyListener listener) {
        this.listener = listener;
    }

    public void excute() {
        BodyEncodeEntity current = RsaEncoder.getEncodeEntity();
        if (current != null && !TextUtils.isEmpty(current.desSessionKey)) {
            listener.onGetSessionKeySucceed();
            return;
        }
        final BodyEncodeEntity entity;
        try {
            entity = RsaEncoder.newKeyPairEntity();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onGetSessionKeyFailed();
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSessionKeyParams(entity.sourcePublicKey),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String sessionKey = object.optString("sessionKey");
                            if ("0".equals(object.optString("code")) && !TextUtils.isEmpty(sessionKey)) {
                                entity.sessionKey = sessionKey;
                                entity.desSessionKey = RsaEncoder.decryptSessionKey(sessionKey);
                                entity.isSuccess = true;
                                RsaEncoder.setEncodeEntity(entity);
                                listener.onGetSessionKeySucceed();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onGetSessionKeyFailed();
                    }

                    @Override
                    public void onFailed() {
                        listener.onGetSessionKeyFailed();
                    }

                    @Override
                    public void onNeedLogin() {
                        listener.onGetSessionKeyFailed();
                    }
                });
    }
}
