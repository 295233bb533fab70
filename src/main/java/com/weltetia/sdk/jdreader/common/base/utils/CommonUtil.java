package com.weltetia.sdk.jdreader.common.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道配置、支付 token 等公共方法。
 */
public class CommonUtil {

    /** 支付 token 的业务类型：0 普通订单，2 赠书等订单 */
    public static int businessType = 0;

    private static Properties properties;

    public interface BrowserUrlListener {
        void onGenToken(String token);

        void onComplete();
    }

    /** 读取 assets/config.properties 中的渠道配置，没有时返回空串 */
    public static synchronized String getPropertiesValue(String key) {
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream in = com.weltetia.app.reader.application.JDReadApplicationLike.getInstance()
                        .getApplication().getAssets().open("config.properties");
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // 没有配置文件
            }
        }
        return properties.getProperty(key, "");
    }

    /** 为订单取得支付 token（orderId 为 null 时为 payidList 中的书）；业务类型取 businessType */
    public static void queryBrowserUrl(Context context, final BrowserUrlListener listener, String orderId) {
        if (orderId == null) {
            // 详情页"立即购买"没有订单号：按 OnlinePayActivity.payidList 中的书取 token
            com.weltetia.app.reader.utils.PayUtils.queryBrowserUrl(context, listener);
            return;
        }
        WebRequestHelper.get(URLText.JD_BOOK_ORDER_URL,
                businessType == 2 ? RequestParamsPool.getSendBookTokenParams(orderId) : RequestParamsPool.getTokenParams(orderId),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String token = object.optString("tokenKey", null);
                            if (token != null) {
                                listener.onGenToken(token);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailed() {
                        listener.onComplete();
                    }

                    @Override
                    public void onNeedLogin() {
                        listener.onComplete();
                    }
                });
    }

    /** 清单中该页面的 label */
    public static String getActivityLabel(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getTitle() == null ? "" : activity.getTitle().toString();
        }
    }
}
