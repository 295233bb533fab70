/*
 * Reply to a popup click or close report: a String code and msg.
 */
package com.weltetia.sdk.jdreader.common.entity.operatingwindows;

/**
 * 运营弹窗点击/关闭上报的返回。
 */
public class ClickOrCloseOperatingWindowEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
