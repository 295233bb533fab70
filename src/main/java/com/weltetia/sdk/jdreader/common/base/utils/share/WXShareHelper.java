/*
 * Offers three share entry points: a page with an image address, a page with a bitmap, and a plain
 * image. All three end in the same unavailable() path. The single instance is created lazily by a
 * synchronized getInstance, so concurrent first calls share one object.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

/**
 * 微信分享（scene 0 好友，1 朋友圈）。本构建没有微信开放平台 SDK：未安装微信时提示安装，
 * 其余情况提示暂不可用；两种情况都按分享失败回调。
 */
public class WXShareHelper {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private static WXShareHelper instance;

    public static synchronized WXShareHelper getInstance() {
        if (instance == null) {
            instance = new WXShareHelper();
        }
        return instance;
    }

    /** 分享网页，缩略图为图片地址 */
    public void doShare(Activity activity, String title, String description, String thumbUrl, String targetUrl,
                        int scene, ShareResultListener listener) {
        unavailable(activity, listener);
    }

    /** 分享网页，缩略图为图片 */
    public void doShare(Activity activity, String title, String description, Bitmap thumb, String targetUrl,
                        int scene, ShareResultListener listener) {
        unavailable(activity, listener);
    }

    /** 分享图片 */
    public void shareImage(Activity activity, Bitmap bitmap, int scene, ShareResultListener listener) {
        unavailable(activity, listener);
    }

    private void unavailable(Context context, ShareResultListener listener) {
        if (!isWeixinInstalled(context)) {
            ToastUtil.showToast(context, "您还未安装微信客户端");
        } else {
            ToastUtil.showToast(context, "暂不支持分享到微信");
        }
        // A null listener skips the callback; the toast is shown either way.
        if (listener != null) {
            listener.onShareFail();
        }
    }

    private boolean isWeixinInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is read as false.
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
