/*
 * Static Activity helpers: reading an activity's label, taking a class's short name, and starting
 * screens behind a login check, with the login screen opened when the user is not logged in.
 */
package com.weltetia.app.reader.personcenter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

/**
 * Activity基础工具类
 */
public class ActivityUtils
{

    /**
     * 返回Activity里的app名称
     *
     * @param context
     * @return
     */
    public static String getAppLabel(Activity context)
    {
        String appName;
        try
        {
            // labelRes is 0 for an activity without its own label, so getString throws. The catch
            // then falls back to the app_name string, as it does for any other lookup error.
            appName =
                    context.getString(
                            context.getPackageManager().getActivityInfo(context.getComponentName(), PackageManager.GET_META_DATA).labelRes);
        }
        catch (Exception e)
        {
            appName = context.getString(R.string.app_name);
        }
        return appName;
    }
    /**
     * 获取类的名称
     * @param object
     * @return
     */
    public static String getSimpleClassName(Object object)
    {
        // getSimpleName returns an empty string for anonymous classes, so this method returns ""
        // for them.
        String name = object.getClass().getSimpleName();
        if (name.indexOf(".") >= 0)
        {
            name = name.substring(name.lastIndexOf(".") + 1);
        }
        return name;
    }
    /**
     * 开启Activity，未登录时打开登录页面
     * <p>
     *
     * @param context
     * @param intent
     */
    public static void startActivityIfLogin(Context context, Intent intent)
    {
        // When not logged in, the requested intent is dropped and only the login screen opens; the
        // original target is not started afterwards.
        if (JDReadApplicationLike.getInstance().isLogin())
        {
            context.startActivity(intent);
        }
        else
        {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }
    /**
     * 打开登录页面
     * <p>
     * @param context
     */
    public static void startLoginActivity(Context context)
    {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
