/*
 * Callback with no arguments that reports only whether an operation succeeded or failed.
 */
package com.weltetia.sdk.jdreader.common.base.utils.my_interface;

public interface MyResponseListner {
    void onSuccess();
    void onFail();
}
