// Stand-in for the sign-in SDK's OnRefreshCheckCodeCallback (login SDK, not served): a new picture code or a refusal.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnRefreshCheckCodeCallback {
    void onSuccess(PicDataInfo picDataInfo);

    void onFail(FailResult failResult);

    void onError(String error);
}
