package com.weltetia.app.reader.utils;

/**
 * The app-side name of the network checks; the checks themselves live in the common module's
 * NetWorkUtils (isNetworkConnected, isNetworkAvailable, isWifiConnected, isMobileNetwork).
 */
public class NetWorkUtils extends com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils {
}
