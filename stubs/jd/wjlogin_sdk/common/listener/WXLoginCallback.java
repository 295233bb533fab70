// Stand-in for the sign-in SDK's WXLoginCallback (login SDK, not served): outcome of a sign-in with a WeChat code.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;

public interface WXLoginCallback {
    void onSuccess();

    void onFail(FailResult result, BindResult bindResult);

    void onError(String error);
}
