/*
 * Builds the request URL by appending a query string of SDK, device and network fields to the
 * given base URL. The query string ends with the signature that CpaSdk.buildSign produces.
 */
package com.jd.cpa.security;

import android.content.Context;
import android.os.Build;

public class RequestUrlBuilder {
	
    public static String build(Context context, String url, String functionId, String uuid, boolean newSignEnabled) {
        // The uuid argument is used only here. The uuid query field below carries the device token
        // instead.
        String sign = CpaSdk.buildSign(context, functionId, uuid, "cpasdk", CpaConfig.SDK_VERSION, CpaSdk.getDeviceToken(context));
        // build is 40000 when the new signature is enabled, and 30000 otherwise.
        int build = 30000;
        if (newSignEnabled) {
            build = 40000;
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        sb.append("functionId=").append(functionId);
        sb.append("&uuid=").append(CpaSdk.getDeviceToken(context));
        sb.append("&clientVersion=").append(CpaConfig.SDK_VERSION);
        sb.append("&build=").append(build);
        sb.append("&client=").append(CpaConfig.SDK_CLIENT);
        // Brand and model are cut to 12 characters before spaces are removed, so "Samsung Galaxy"
        // becomes "SamsungGala".
        sb.append("&d_brand=").append(truncate(Build.MANUFACTURER, 12).replaceAll(" ", ""));
        sb.append("&d_model=").append(truncate(Build.MODEL, 12).replaceAll(" ", ""));
        sb.append("&osVersion=").append(Build.VERSION.RELEASE);
        sb.append("&screen=").append(DeviceUtil.getScreenResolution());
        sb.append("&partner=").append(CpaSdk.CpaHelper.partner);
        sb.append("&networkType=").append(DeviceUtil.getNetworkType());
        sb.append("&").append(sign);
        return sb.toString();
    }

	//截断字符串
    private static String truncate(String str, int length) {
        // Strings longer than length keep their first length characters. Shorter strings and null
        // come back unchanged.
        try {
            if (str != null) {
                if (str.length() > length) {
                    str = str.substring(0, length);
                }
            }
        } catch (Exception e) {
            if (CpaConfig.debug)
                e.printStackTrace();
        }
        return str;
    }
}
