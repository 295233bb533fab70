// Stand-in for the sign-in SDK's CheckAppSignCallback (login SDK, not served): success, or refusal through onFail / onError.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface CheckAppSignCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult);
}
