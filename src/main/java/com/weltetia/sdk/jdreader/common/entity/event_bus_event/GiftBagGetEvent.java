/*
 * Mutable result event: the sender fills resultCode and message through the setters. resultCode
 * starts at 0, which counts as failure under the rule above.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 领取礼包的结果：resultCode 1 成功，其它失败；message 为提示文字。
 */
public class GiftBagGetEvent extends BaseEvent {
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
