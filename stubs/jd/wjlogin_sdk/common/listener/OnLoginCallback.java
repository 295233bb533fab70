// Stand-in for the sign-in SDK's OnLoginCallback (login SDK, not served): the outcomes of a password sign-in.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnLoginCallback {
    void onSuccess();

    void onError(String error);

    /** Refused; picDataInfo is a picture code to ask for, or null. */
    void onFail(FailResult result, PicDataInfo picDataInfo);

    /** Refused with a page the user must visit (risk control), and maybe a picture code. */
    void onFail(FailResult result, JumpResult jumpResult, PicDataInfo picDataInfo);
}
