// Stand-in for the sign-in SDK's OnReqJumpTokenCallback (login SDK, not served): a jump URL and token for a
// signed-in web page, or a refusal.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnReqJumpTokenCallback {
    void onSuccess(String jumpUrl, String jumpToken);

    void onFail(FailResult failResult);

    void onError(String error);
}
