package com.weltetia.app.reader.webview;

/**
 * 向页面回传参数：实现方把参数交给页面的 setParam 方法
 */
public interface ISendParam2JS {

    void setString(String param);
}
