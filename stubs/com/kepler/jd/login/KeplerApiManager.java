// Stand-in for the Kepler SDK's KeplerApiManager (shop web-view SDK, not served): initialisation reports
// failure (the SDK is absent) and the shop pages it would open are not opened.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

public class KeplerApiManager {
    private static final String TAG = "KeplerApiManager";
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static void asyncInitSdk(Application application, String appKey, String keySecret, AsyncInitListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public static boolean setJDInwardL(Class<?> loginActivityClass) {
        return false;
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void cancelAuth(Context context) {
    }

    public void openItemDetailsWebViewPage(String skuId, String keplerAttachParameter) throws KeplerBufferOverflowException {
        Log.i(TAG, "shop item page not available: " + skuId);
    }

    public void openJDUrlWebViewPage(String url, String keplerAttachParameter) throws KeplerBufferOverflowException {
        Log.i(TAG, "shop page not available: " + url);
    }
}
