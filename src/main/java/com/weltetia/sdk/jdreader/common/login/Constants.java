/*
 * Shared constants for QQ and WeChat login: app IDs, the WeChat package name, a broadcast action
 * and permission name, a retry count and request codes.
 */
package com.weltetia.sdk.jdreader.common.login;

public class Constants {


    public static final String QQAPP_ID = "YOUR_QQ_APP_ID";
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";


    public static final int RISK_USER = 7;
    public static final int QQTryCount = 3;


    public static final int toRegist = 10;
    public static final String BROADCAST_FROM_WXLOGIN = "wxloginreceiver";
    public static final String SLEF_BROADCAST_PERMISSION = "permission.self_broadcast";


    /**
     * Codes 1 to 6 are all distinct, so one int can carry any of them and still be told apart.
     */
    public static final int BindQQ = 4;
    public static final int GetWXToken = 1;
    public static final int GetQQToken = 2;
    public static final int BindWX = 3;
    public static final int WXLogin = 5;
    public static final int QQLogin = 6;

}
