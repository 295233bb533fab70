/*
 * Sends follow and unfollow POST requests for a user and turns each reply into one success or fail
 * call on the caller's callback. Both endpoints are derived from the follow list URL. A reply
 * counts as success when its JSON "code" is 0 or missing. Otherwise the server message is shown as
 * a toast, with a generic network error when there is no message. A login-required answer fails
 * without a toast.
 */
package com.weltetia.app.reader.find.util;

import android.app.Activity;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * 关注、取消关注一个用户。结果在主线程回调；失败时提示网络错误或服务端的消息。
 */
public class FollowHelper {

    /** 与关注列表同在 users 路径下 */
    private static String usersBase() {
        // Drops the last path segment: "a/users/list.json" becomes "a/users", and the follow and
        // unfollow endpoints are added to that.
        return URLText.Focus_URL.substring(0, URLText.Focus_URL.lastIndexOf('/'));
    }

    public static String followUrl() {
        return usersBase() + "/follow.json";
    }

    public static String unfollowUrl() {
        return usersBase() + "/unfollow.json";
    }

    public interface FollowCallback {
        void success();

        void fail();
    }

    public static void follow(Activity activity, String userId, FollowCallback callback) {
        WebRequestHelper.post(followUrl(), RequestParamsPool.getFollowSomeParams(userId), new Callback(activity, callback));
    }

    public static void unfollow(Activity activity, String userId, FollowCallback callback) {
        WebRequestHelper.post(unfollowUrl(), RequestParamsPool.getUNFollowParams(userId), new Callback(activity, callback));
    }

    private static class Callback implements ResponseCallback {
        private final Activity activity;
        private final FollowCallback callback;

        Callback(Activity activity, FollowCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            String message = null;
            boolean ok = false;
            try {
                JSONObject json = new JSONObject(result);
                // A reply without "code" defaults to 0 and therefore counts as success.
                ok = json.optInt("code", 0) == 0;
                message = json.optString("message");
            } catch (Exception e) {
                // Text that is not JSON leaves ok false and message null, so the user sees the
                // generic network error.
                e.printStackTrace();
            }
            if (ok) {
                if (callback != null) {
                    callback.success();
                }
            } else {
                // optString gives "" for a missing key, so both null and empty fall back to the
                // generic text.
                ToastUtil.showToast(activity, message == null || message.isEmpty() ? activity.getString(R.string.network_connect_error) : message);
                if (callback != null) {
                    callback.fail();
                }
            }
        }

        @Override
        public void onFailed() {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            if (callback != null) {
                callback.fail();
            }
        }

        @Override
        public void onNeedLogin() {
            if (callback != null) {
                callback.fail();
            }
        }
    }
}
