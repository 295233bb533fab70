/*
 * Finds the device's IPv4 address as dotted text, checking mobile data first and then Wi-Fi. A
 * connected or connecting Wi-Fi network overwrites any mobile result, so Wi-Fi wins when both are
 * up. The result is null when neither network qualifies.
 */
package com.weltetia.sdk.jdreader.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class LocalIpAddress {
    public String getIp(Context mContext) {
        String strip = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                strip = null;
            } else {
                // Each network type is looked up separately, and a type with no NetworkInfo gives
                // a null state.
                NetworkInfo.State gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                // Connecting counts as well as connected; only a null state or any other state
                // skips this branch.
                if ((gprs != null && gprs == NetworkInfo.State.CONNECTED) || gprs == NetworkInfo.State.CONNECTING) {
                    strip = getLocalIpAddress();
                }
                if ((wifi != null && wifi == NetworkInfo.State.CONNECTED) || wifi == NetworkInfo.State.CONNECTING) {
                    int ipAddress;
                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        if (!wifiManager.isWifiEnabled()) {
                            // Turns Wi-Fi on if it is disabled; this side effect runs before the
                            // address is read.
                            wifiManager.setWifiEnabled(true);
                        }
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            ipAddress = wifiInfo.getIpAddress();
                            // WifiInfo packs the address with its first part in the lowest byte,
                            // so the bytes are read from low to high, each masked to 0 to 255.
                            strip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                                    + (ipAddress >> 24 & 0xFF);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves strip at whatever was set before it, which may be the mobile
            // address.
            e.printStackTrace();
        }
        return strip;
    }

    /**
     * Returns the first IPv4 address that is not loopback on any interface, in enumeration order;
     * it is not limited to the mobile interface.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration.hasMoreElements(); ) {
                NetworkInterface intf = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIpAddrss = intf.getInetAddresses(); enumIpAddrss.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddrss.nextElement();
                    // 跳过回环地址和 IPv6 地址
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException sockex) {
            sockex.printStackTrace();
        }
        // Also reached when no interface has such an address.
        return null;
    }
}
