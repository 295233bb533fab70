package com.weltetia.sdk.jdreader.common.base.utils;

import java.net.URL;

/**
 * 服务器配置项。"host" 为主网关（URLText.JD_BASE_URL）的主机名和端口。
 */
public class Configuration {

    public static String getProperty(String name) {
        if ("host".equals(name)) {
            try {
                return new URL(URLText.JD_BASE_URL).getAuthority();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}
