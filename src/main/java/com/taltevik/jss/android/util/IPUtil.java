package com.taltevik.jss.android.util;

import android.content.Context;

import org.apache.http.HttpRequest;

public class IPUtil {
    /**
     * 获取客户端IP地址，这里通过了Squid等代理，获取真实的客户端的IP
     * <p/>
     * 如果使用了 Squid 等代理，则通过 Http 请求头 的 X-Forwarded-For 属性，可以截取第一个逗号(,)前的部分，
     * 就是真实的客户端IP
     *
     * @param request :http request
     * @return : Client IP Address
     */
    public String getIpAddr(HttpRequest request,Context context) {
        // Each header read this way must be present, because [0] is taken without checking the
        // array length.
        String ip = request.getHeaders("X-Forwarded-For")[0].getValue();
        if (ip != null && ip.length() != 0 && !"unknown".equalsIgnoreCase(ip)) {
            if (ip.length() > 15) {
                String[] ips = ip.split(",");
                for (int index = 0; index < ips.length; index++) {
                    String strIp = ips[index];
                    if (!("unknown".equalsIgnoreCase(strIp))) {
                        return strIp;
                    }
                }
            }
            return ip;
        }
        // Tries the proxy headers in this order, then falls back to the device's local address.
        ip = request.getHeaders("Proxy-Client-IP")[0].getValue();
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeaders("WL-Proxy-Client-IP")[0].getValue();
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeaders("HTTP_CLIENT_IP")[0].getValue();
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeaders("HTTP_X_FORWARDED_FOR")[0].getValue();
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = NetWorkUtil.getLocalIpAddress(context);
        }
        return ip;
    }
}
