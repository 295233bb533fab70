/*
 * Contract for request models: send a parameter map by GET or form POST and report through a
 * listener.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import java.util.Map;

/**
 * 所有业务请求model需要实现的接口.
 */
public interface ICommonModel {
    void executeHttpRequestWithGet(Map<String, String> map, GetResponseListener listener);

    void executeHttpRequestWithPost(Map<String, String> map, GetResponseListener listener);
}
