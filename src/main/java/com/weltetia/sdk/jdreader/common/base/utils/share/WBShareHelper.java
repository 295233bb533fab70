/*
 * Shares text and an optional image to Weibo through the Weibo SDK using one process-wide helper.
 * doShare checks the network, stores the activity and result listener, registers the app, checks
 * that the Weibo client is installed and supports the API, loads the image when only a URL is
 * given, then calls sendMessage. sendMessage registers this helper with WBShareResultDispatcher,
 * builds the message and sends it with any stored access token. The result arrives later through
 * onWBShareRusult, which maps codes 1, 2 and 3 to the stored listener. Since activity and listener
 * live in a singleton, each doShare replaces the previous caller's.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.reader.wbapi.AccessTokenKeeper;
import com.weltetia.app.reader.wbapi.WBShareResultDispatcher;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBShareHelper implements WBShareResultDispatcher.OnWBShareResultListener {

    /**
     * Set on every doShare and read by registerAPP, sendMessage and the auth callback, so it
     * always refers to the latest caller's activity.
     */
    private Activity mActivity;

    /**
     * The listener from the latest doShare; onWBShareRusult reports to it.
     */
    private ShareResultListener listener;

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String REDIRECT_URL = "http://www.weibo.com";

    public static final String SCOPE = "email,friendships_groups_read,follow_app_official_microblog";

    /**
     * Created anew by registerAPP on each doShare.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    private WBShareHelper() {

    }

    private static WBShareHelper mInstance;

    /**
     * Double-checked lazy creation: the check outside the lock skips synchronization once the
     * instance exists.
     */
    public static WBShareHelper getInstance() {
        if (mInstance == null) {
            synchronized (WBShareHelper.class) {
                if (mInstance == null) {
                    mInstance = new WBShareHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads mActivity, so it must run after doShare has stored the activity.
     */
    private void registerAPP() {
        try {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, APP_KEY);
            mWeiboShareAPI.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doShare(Activity activity, final WBShareEntity wbShareEntity, ShareResultListener listener) {
        // Without a network it only shows an error toast and returns before any field changes.
        if (!NetWorkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.network_connect_error));
            return;
        }
        mActivity = activity;
        this.listener = listener;
        registerAPP();
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            ToastUtil.showToast(mActivity, "暂未安装新浪微博客户端，请安装后重试");
        } else {
            // 判断当前客户端版本是否支持微博 SDK API 接口
            if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
                ToastUtil.showToast(mActivity, "微博客户端不支持该功能，请升级客户端版本");
            } else {
                // Image source order: a ready bitmap first, then a bitmap fetched from imageUrl,
                // else text only.
                if (wbShareEntity.shareBitmap != null) {
                    sendMessage(wbShareEntity.shareContent, wbShareEntity.shareBitmap);
                } else if (!TextUtils.isEmpty(wbShareEntity.imageUrl)) {
                    ParseBitMapTask parseBitMapTask = new ParseBitMapTask();
                    parseBitMapTask.setListener(new AyncTaskListener() {
                        @Override public void onFinish(Bitmap result) {
                            // Runs when the background task finishes; a null result is sent as
                            // text only, since sendMessage skips the image for null.
                            sendMessage(wbShareEntity.shareContent, result);
                        }
                    });
                    parseBitMapTask.execute(wbShareEntity.imageUrl);
                } else {
                    sendMessage(wbShareEntity.shareContent, null);
                }
            }
        }
    }

    /**
     * 2 MB in bytes: 2 * 1024 * 1024 = 2,097,152.
     */
    int MAX_SIZE_LARGE_BYTE = 2 * 1024 * 1024;

    private void sendMessage(String content, Bitmap sharePic) {
        // Registers this helper so the dispatcher's later result reaches onWBShareRusult.
        WBShareResultDispatcher.getInstance().setListener(this);
        if (mWeiboShareAPI != null) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObject = new TextObject();
            textObject.text = content;
            weiboMessage.textObject = textObject;

            if (sharePic != null) {
                // getByteCount is the decoded pixel size; a 1080x1920 ARGB_8888 bitmap is
                // 1080*1920*4 = 8,294,400 bytes, over the limit, so it is compressed toward
                // MAX_SIZE_LARGE_BYTE.
                if (sharePic.getByteCount() > MAX_SIZE_LARGE_BYTE) {
                    sharePic = ImageUtil.compressBitmapSize(sharePic, MAX_SIZE_LARGE_BYTE);
                }
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(sharePic);
                weiboMessage.imageObject = imageObject;
            }
            // 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            AuthInfo authInfo = new AuthInfo(mActivity, APP_KEY, REDIRECT_URL, SCOPE);
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity);
            // With no stored token, token stays as the initial value.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener() {

                // Saves the token from the SDK's auth flow so the next sendMessage can read it
                // through AccessTokenKeeper.
                @Override public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(mActivity, newToken);
                }

                @Override public void onWeiboException(WeiboException e) {

                }

                @Override public void onCancel() {

                }
            });
        }
    }

    /**
     * Invoked by WBShareResultDispatcher; codes other than 1 to 3 and a null listener are ignored.
     */
    @Override public void onWBShareRusult(int result) {
        if (listener != null) {
            switch (result) {
                case ShareResultListener.SHARE_SUCCESS:
                    listener.onShareSuccess();
                    break;
                case ShareResultListener.SHARE_CANCEL:
                    listener.onShareCancel();
                    break;
                case ShareResultListener.SHARE_FAILURE:
                    listener.onShareFail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Input for doShare: shareBitmap takes precedence over imageUrl, and with neither only
     * shareContent is sent.
     */
    public static class WBShareEntity {
        public String shareContent;
        public Bitmap shareBitmap;
        public String imageUrl;
    }
}
