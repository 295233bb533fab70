/*
 * Supplies the app's version name, version code and a device identifier. Package data is fetched
 * from PackageManager on each call, and any failed lookup yields an empty name or a code of 0.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import java.util.UUID;

/**
 * 版本号与设备标识。
 */
public class StatisticsReportUtil {

    private static final String KEY_UUID = "device_uuid";
    private static String uuid;

    private static Context context() {
        return JDReadApplicationLike.getInstance().getApplication();
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** 设备标识：首次生成后保存在偏好设置中 */
    public static synchronized String readDeviceUUID() {
        // The identifier is read from memory, then from shared preferences, and is generated only
        // when both are empty; synchronized stops two first callers from storing different values.
        if (TextUtils.isEmpty(uuid)) {
            uuid = SharedPreferencesUtils.getInstance().getString(context(), KEY_UUID, "");
            if (TextUtils.isEmpty(uuid)) {
                // A random UUID with its dashes removed is 32 hex characters.
                uuid = UUID.randomUUID().toString().replace("-", "");
                SharedPreferencesUtils.getInstance().putString(context(), KEY_UUID, uuid);
            }
        }
        return uuid;
    }

    public static String getSoftwareVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getSoftwareVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** 构建号：版本号 */
    public static String getSoftwareBuildName() {
        // A version code of 123 gives the string "123".
        return String.valueOf(getSoftwareVersionCode());
    }
}
