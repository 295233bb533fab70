/*
 * Event whose public fields describe a web page to open. By default the top bar is shown and url,
 * type and title are null.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 打开网页
 * 
 * 
 */
public class OpenWebviewEvent extends BaseEvent
{
    // 是否需要顶部栏
    public boolean needTopbar = true;
    // 打开后的直接请求地址
    public String url = null;
    // 请求的类型
    public String type = null;
    // 打开后的title
    public String title = null;
    public int openMore = 0;

}
