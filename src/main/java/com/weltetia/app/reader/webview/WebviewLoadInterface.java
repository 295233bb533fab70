package com.weltetia.app.reader.webview;

/**
 * 页面通过桥要求在当前 WebView 里打开一个地址
 */
public interface WebviewLoadInterface {

    void loadWebviewUrl(String url);
}
