package com.jd.cpa.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Channel attribution report sent once at start: it records the app context and partner, loads
 * the native signing library, and posts the signed "cpa" request. Without the native library, or
 * when it gives no signature, no request can be signed and none is sent: the callback gets onError
 * and onFinish with ERROR_LIBRARY.
 */
public class CpaSdk {
    private static final String TAG = "CpaSdk";
    static final String FUNCTION_CPA = "cpa";

    /**
     * Values of the current start that the request builders and DeviceUtil read.
     */
    public static class CpaHelper {
        public static Context context;
        public static String partner = "";
        public static String subPartner = "";
        public static String deviceUid = "";
    }

    private CpaSdk() {
    }

    public static void init(Context context, final CpaCallback callback, String deviceUid, String channel,
                            String partner, String subPartner) {
        CpaHelper.context = context.getApplicationContext();
        CpaHelper.deviceUid = deviceUid == null ? "" : deviceUid;
        CpaHelper.partner = TextUtils.isEmpty(channel) ? (partner == null ? "" : partner) : channel;
        CpaHelper.subPartner = subPartner == null ? "" : subPartner;

        EncryptUtil.loadNativeLibrary();
        if (!EncryptUtil.libraryLoaded || TextUtils.isEmpty(buildSign(CpaHelper.context, FUNCTION_CPA,
                CpaHelper.deviceUid, CpaConfig.SDK_CLIENT, CpaConfig.SDK_VERSION, getDeviceToken(CpaHelper.context)))) {
            CpaResult result = new CpaResult();
            result.setLibLoad(EncryptUtil.libraryLoaded ? 1 : 0);
            result.setErrorCode(CpaResult.ERROR_LIBRARY);
            result.setErrorMessage("load library failed");
            if (callback != null) {
                callback.onError(result.getErrorMessage());
                callback.onFinish(result);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CpaResult result = send(FUNCTION_CPA);
                if (callback != null) {
                    if (result.getErrorCode() == 0) {
                        callback.onResult(result);
                    } else {
                        callback.onError(result.getErrorMessage());
                    }
                    callback.onFinish(result);
                }
            }
        }, TAG).start();
    }

    private static CpaResult send(String functionId) {
        CpaResult result = new CpaResult();
        result.setLibLoad(1);
        HttpURLConnection connection = null;
        try {
            String url = RequestUrlBuilder.build(CpaHelper.context, CpaConfig.getCpaUrl(), functionId,
                    CpaHelper.deviceUid, true);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CpaConfig.TIMEOUT_MS);
            connection.setReadTimeout(CpaConfig.TIMEOUT_MS);
            connection.setRequestMethod(CpaConfig.HTTP_METHOD.name());
            result.setHttpCode(connection.getResponseCode());
            InputStream in = connection.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            in.close();
            try {
                result.setBusinessCode(new JSONObject(body).optInt("code", -99));
            } catch (Exception e) {
                result.setErrorCode(CpaResult.ERROR_PARSE);
                result.setErrorMessage(String.valueOf(e.getMessage()));
            }
        } catch (Exception e) {
            if (CpaConfig.debug) {
                Log.e(TAG, "cpa request failed", e);
            }
            result.setErrorCode(CpaResult.ERROR_NETWORK);
            result.setErrorMessage(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Query text "sign=...&st=...&sv=..." signed by the native library over the request fields;
     * empty when the library is not loaded.
     */
    public static String buildSign(Context context, String functionId, String uuid, String client,
                                   String version, String deviceToken) {
        if (!EncryptUtil.libraryLoaded) {
            return "";
        }
        String st = String.valueOf(System.currentTimeMillis());
        String content = "functionId=" + functionId + "&uuid=" + uuid + "&client=" + client
                + "&clientVersion=" + version + "&st=" + st + "&deviceToken=" + deviceToken;
        byte[] sign = EncryptUtil.encryptSign(context, content.getBytes(), 0, true, 0, 0);
        if (sign == null) {
            return "";
        }
        return "sign=" + new String(sign) + "&st=" + st + "&sv=1";
    }

    /**
     * The device token a request carries: the app's device uid when one is given, else the uuid
     * DeviceUtil builds from the device.
     */
    public static String getDeviceToken(Context context) {
        if (!TextUtils.isEmpty(CpaHelper.deviceUid)) {
            return CpaHelper.deviceUid;
        }
        return DeviceUtil.createDeviceUuid(context);
    }
}
