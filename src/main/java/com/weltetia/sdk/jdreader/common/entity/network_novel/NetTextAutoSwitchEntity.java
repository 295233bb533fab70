/*
 * Auto-buy switch reply; isAutoBuy is an int, not a boolean, so compare it with 1.
 */
package com.weltetia.sdk.jdreader.common.entity.network_novel;

/**
 * 网络文学自动购买开关的返回：isAutoBuy 1 开，0 关。
 */
public class NetTextAutoSwitchEntity {
    private String code;
    private int isAutoBuy;

    public String getCode() {
        return code;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }
}
