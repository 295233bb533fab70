/*
 * Read-only holder of a domain name and its IP list string; there are no setters.
 */
package com.weltetia.sdk.jdreader.common.Beans;

/**
 * 一个域名的解析结果：域名和可轮询的 IP 列表（逗号分隔）。
 */
public class DNSResolutionIPsBean {
    private String dn;
    private String item;

    public String getDn() {
        return dn;
    }

    public String getItem() {
        return item;
    }
}
