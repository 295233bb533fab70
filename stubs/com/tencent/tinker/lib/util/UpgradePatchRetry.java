// Stand-in for Tinker's UpgradePatchRetry (hotfix library, not served): keeps the retry switch; since
// no patch is ever applied, every patch MD5 passes its check.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {
    private static UpgradePatchRetry sInstance;

    private boolean isRetryEnable = false;

    private UpgradePatchRetry(Context context) {
    }

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpgradePatchRetry(context);
        }
        return sInstance;
    }

    public void setRetryEnable(boolean enable) {
        isRetryEnable = enable;
    }

    public boolean isRetryEnable() {
        return isRetryEnable;
    }

    public boolean onPatchListenerCheck(String md5) {
        return true;
    }
}
