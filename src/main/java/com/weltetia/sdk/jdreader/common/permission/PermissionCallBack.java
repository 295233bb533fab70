/*
 * Reports a permission outcome: success, or failure with one of three reason codes.
 */
package com.weltetia.sdk.jdreader.common.permission;

public interface PermissionCallBack {

    int FAIL_REJECT = -1;
    int FAIL_REJECT_DISPLAY = -2;
    int FAIL_OPEN_SETTING = -3;

    void onSuccess();

    void onFail(int reason);

}
