/*
 * Picks a client IP string from a request's proxy headers, trying X-Forwarded-For first, then
 * several other headers in a fixed order, and finally the device's own local address.
 */
package com.taltevik.jss.android.util;

import android.content.Context;

import org.apache.http.Header;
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
        // A header that is absent is read as null.
        String ip = headerValue(request, "X-Forwarded-For");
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
        ip = headerValue(request, "Proxy-Client-IP");
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = headerValue(request, "WL-Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = headerValue(request, "HTTP_CLIENT_IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = headerValue(request, "HTTP_X_FORWARDED_FOR");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            // Used when every header is absent, empty or "unknown"; the result depends on the
            // Context passed in.
            ip = NetWorkUtil.getLocalIpAddress(context);
        }
        return ip;
    }

    private String headerValue(HttpRequest request, String name) {
        Header header = request.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }
}
