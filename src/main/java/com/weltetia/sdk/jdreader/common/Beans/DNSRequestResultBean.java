/*
 * Carries a status code and per-domain entries; only the entry list is readable.
 */
package com.weltetia.sdk.jdreader.common.Beans;

import java.util.List;

/**
 * 域名解析接口的返回。
 */
public class DNSRequestResultBean {
    private int retCode;
    private List<DNSResolutionIPsBean> data;

    public List<DNSResolutionIPsBean> getData() {
        return data;
    }
}
