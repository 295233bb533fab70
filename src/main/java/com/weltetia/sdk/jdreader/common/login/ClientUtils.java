/*
 * Builds the device and app description the login SDK needs and keeps one shared WJLoginHelper
 * built from it. getClientInfo fills a ClientInfo from app resources, build properties, screen
 * size and telephony IDs, and getWJLoginHelper hands it to the helper on first use. Both are lazy
 * singletons, so their values are captured at the first call and never refreshed.
 */
package com.weltetia.sdk.jdreader.common.login;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

public class ClientUtils {

    /**
     * volatile, so a thread reading it outside the lock sees the fully built helper that
     * double-checked locking publishes.
     */
    private static volatile WJLoginHelper helper;
    private static ClientInfo clientInfo;

    /**
     * Synchronized on the class, so concurrent first calls still build a single instance.
     */
    public synchronized static ClientInfo getClientInfo() {
        if (clientInfo == null) {
            clientInfo = new ClientInfo();

            clientInfo.setDwAppID((short) 103);
            clientInfo.setAppName(JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.app_name));
            clientInfo.setClientType("android");

            String uuid = StatisticsReportUtil.readDeviceUUID();

            clientInfo.setUuid(uuid);
            clientInfo.setArea("SHA");
            clientInfo.setDwGetSig(1);
            clientInfo.setDwAppClientVer(StatisticsReportUtil.getSoftwareVersionName());
            clientInfo.setOsVer(Build.VERSION.RELEASE);

            WindowManager wm = (WindowManager) JDReadApplicationLike.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                // Written as width*height, e.g. 1080*2340; the screen field stays unset when there
                // is no default display.
                String screen = display.getWidth() + "*" + display.getHeight();
                clientInfo.setScreen(screen);
            }

            // Each build string is cut to 30 characters and then has its spaces removed, e.g. a
            // model of Pixel 7 Pro becomes Pixel7Pro.
            clientInfo.setDeviceBrand(
                    spilitSubString(android.os.Build.MANUFACTURER, 30).replaceAll(" ", ""));

            clientInfo.setDeviceModel(
                    spilitSubString(android.os.Build.MODEL, 30).replaceAll(" ", ""));


            clientInfo.setDeviceName(
                    spilitSubString(android.os.Build.PRODUCT, 30).replaceAll(" ", ""));


            clientInfo.setReserve(Build.VERSION.RELEASE);

            clientInfo.setDeviceId(getDeviceId());
            clientInfo.setSimSerialNumber(getSimSerialNumber());

        }
        return clientInfo;
    }

    /**
     * Returns the first len characters, or source unchanged when it is null or not longer than
     * len.
     */
    private static String spilitSubString(String source, int len) {
        try {
            String result = source;
            if (result != null) {
                if (result.length() > len)
                    result = result.substring(0, len);
            }
            return result;
        } catch (Exception e) {
        }
        return source;
    }


    /**
     * 获取设备标识
     */
    public static String getDeviceId() {
        // Returns "" when the ID is null or the call throws, for example a SecurityException when
        // the phone-state permission is not granted.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) JDReadApplicationLike.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            if (imei == null) {
                imei = "";
            }
            return imei;
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 获取SIM卡序列号
     */
    public static String getSimSerialNumber() {
        // Uses the same empty-string fallback as getDeviceId.
        try {
            TelephonyManager mtelephonyManager = (TelephonyManager) JDReadApplicationLike.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = mtelephonyManager.getSimSerialNumber();
            if (simSerialNumber == null) {
                simSerialNumber = "";
            }
            return simSerialNumber;
        } catch (Exception e) {
        }
        return "";
    }

    public static WJLoginHelper getWJLoginHelper() {
        if (helper == null) {
            synchronized (WJLoginHelper.class) {
                if (helper == null) {
                    // The helper is set to production and given a GUID before it is assigned, so
                    // other threads never see it half configured.
                    WJLoginHelper created = new WJLoginHelper(JDReadApplicationLike.getInstance().getApplication(), getClientInfo());
                    created.setDevelop(WJLoginHelper.DEVELOP_TYPE.PRODUCT);
                    created.createGuid();
                    helper = created;
                }
            }
        }
        return helper;
    }

}
