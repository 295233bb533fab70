/*
 * Callback through which a listener receives a network-state integer.
 */
package com.weltetia.sdk.jdreader.common.transferip;

public interface NetEvent {
    /*此方法会在网络变化时候执行*/
    void onNetChange(int netState);

}
