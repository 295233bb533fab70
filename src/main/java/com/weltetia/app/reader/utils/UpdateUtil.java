/*
 * Runs one version check against JD_BASE_URL. onSuccess accepts only code "0" and reads
 * versionCode, url and content, either from a "version" object or from the top level. It compares
 * versionCode with the installed code, tells the listener, then offers a dialog when the server
 * version is newer. A bad answer goes through onFailed, which reports false. A login request
 * reports false without a toast.
 */
package com.weltetia.app.reader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * Asks the server for the newest version of the app ("version" request). A newer version code than
 * the installed one offers the download page; "later" counts as cancelling the update.
 */
public class UpdateUtil {

    /**
     * onCheckResult fires exactly once per check on every path. cancelUpdate comes only from the
     * dialog's negative button, after onCheckResult(true).
     */
    public interface CheckNewVersionListener {
        /**
         * Whether the server knows a newer version. A failed check reports false.
         */
        void onCheckResult(boolean hasNewVersion);

        /**
         * The user put the offered update off.
         */
        void cancelUpdate();
    }

    /**
     * @param showResult true when the user asked for the check (settings): the result "up to date"
     *                   or "failed" is then shown as well
     */
    public static void checksofteWareUpdated(final boolean showResult, final Activity activity,
                                             final CheckNewVersionListener listener) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getUpdateParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                int newVersionCode = 0;
                String url = null;
                String content = null;
                // Cleared only once code "0" has been read, so a parse exception or any other code
                // leads to onFailed.
                boolean failed = true;
                try {
                    JSONObject json = new JSONObject(result);
                    // optString turns a numeric 0 into "0" as well, so both forms match.
                    if ("0".equals(json.optString("code"))) {
                        JSONObject version = json.optJSONObject("version");
                        if (version == null) {
                            version = json;
                        }
                        // A missing versionCode reads as 0, which cannot exceed a non-negative
                        // installed code.
                        newVersionCode = version.optInt("versionCode");
                        url = version.optString("url", null);
                        content = version.optString("content", null);
                        failed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (failed) {
                    // Reusing onFailed gives a bad answer the same false result and, on a manual
                    // check, the same failure toast.
                    onFailed();
                    return;
                }
                // Server 42 against installed 41 with a url gives true; 41 against 41 gives false.
                // A newer code without a url also gives false, so no dialog opens without a link.
                boolean hasNew = newVersionCode > installedVersionCode(activity) && !TextUtils.isEmpty(url);
                if (listener != null) {
                    listener.onCheckResult(hasNew);
                }
                if (hasNew) {
                    showUpdateDialog(activity, url, content, listener);
                } else if (showResult) {
                    ToastUtil.showToast(activity, "当前已是最新版本");
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onCheckResult(false);
                }
                if (showResult) {
                    ToastUtil.showToast(activity, "检查更新失败，请稍后再试");
                }
            }

            @Override
            public void onNeedLogin() {
                if (listener != null) {
                    listener.onCheckResult(false);
                }
            }
        });
    }

    private static int installedVersionCode(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // MAX_VALUE makes no server code count as newer, so an unreadable install never offers
            // an update.
            return Integer.MAX_VALUE;
        }
    }

    private static void showUpdateDialog(final Activity activity, final String url, String content,
                                         final CheckNewVersionListener listener) {
        // A missing or finishing activity gets no dialog, although onCheckResult(true) was already
        // sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // setCancelable(false) means back and outside taps do not close it; the user must pick a
        // button.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(content) ? "有新版本可以更新" : content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The url is opened with ACTION_VIEW; a failure to start it is only
                            // printed.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.cancelUpdate();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }
}
