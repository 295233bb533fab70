/*
 * Read-only holder for a points prompt: a caller chooses a native page or a web page from type and
 * shows msg with buttonText.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 积分提示里的跳转：type 0 跳到原生页面，1 打开网页；msg 为提示文字。
 */
public class SignAppSwitchData {
    private int type;
    private String url;
    private String msg;
    private String buttonText;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public String getButtonText() {
        return buttonText;
    }
}
