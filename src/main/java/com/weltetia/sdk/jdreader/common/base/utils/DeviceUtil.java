package com.weltetia.sdk.jdreader.common.base.utils;

import android.os.Build;

/**
 * 设备信息。
 */
public class DeviceUtil {

    public static String getBranch() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBranchAndModel() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
