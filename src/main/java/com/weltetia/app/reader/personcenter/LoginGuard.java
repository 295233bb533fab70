/*
 * Gates user actions on network and login state. Each check returns true when the caller should
 * stop, after it has shown a toast or opened LoginActivity, and false when the caller may go on.
 * checkLoginForResult lets an Activity get the login outcome back through its request code.
 */
package com.weltetia.app.reader.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

/**
 * 登录守护者
 *
 * @see #checkLogin(Context)
 * @see #checkLoginForResult(Context, int)
 */
public class LoginGuard {
    /**
     * 启动登录界面的请求码
     */
    public static final int REQUEST_LOGIN = 1;

    /**
     * 检查网络连接是否正常；
     *
     * @return 网络未连接时，返回true，弹出提示toast
     * 网络正常时，返回false
     */
    public static boolean checkNetwork(Context context) {
        // Connectivity is tested against the application context, while the toast uses the context
        // the caller passed.
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance
                ().getApplication())) {
            ToastUtil.showToast(context, JDReadApplicationLike.getInstance
                    ().getApplication().getResources().getString(R.string
                    .network_connect_error));
            return true;
        }
        return false;
    }

    /**
     * 检查是否登录状态；
     *
     * @return 未登录时，返回true，并跳转到登陆界面
     * 已登录时，返回false
     */
    public static boolean checkLogin(Context context) {
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            // Starts LoginActivity without waiting for a result, so the caller learns nothing
            // about the login outcome.
            context.startActivity(new Intent(context, LoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * 检查是否登录状态，未登录时以 requestCode 启动登录界面，结果通过 Activity#onActivityResult() 回传；
     * 仅当 context 为 Activity 时才会跳转
     *
     * @return 未登录时，返回true，并跳转到登陆界面
     * 已登录时，返回false
     */
    public static boolean checkLoginForResult(Context context, int requestCode) {
        // With a non-Activity context this returns false even when the user is logged out, so the
        // caller cannot tell that case from being logged in.
        if (context instanceof Activity && !JDReadApplicationLike.getInstance().isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }
}
