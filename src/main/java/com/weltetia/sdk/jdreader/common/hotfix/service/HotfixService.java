/*
 * Asks a hot-fix server whether a patch exists for this client version, downloads it, checks its
 * MD5 and hands it to Tinker to install; it also forwards Tinker report events to a background
 * reporter thread. onHandleIntent registers the service as reporter and then sends the update
 * query with the app id, channel, OS string, version name and the stored patch code. When the
 * response reports success, status 0 with a newer patch code starts downLoadPatch, and status 2
 * cleans all Tinker patches. Both branches require the server's client version to equal the local
 * one. Only a complete download whose MD5 matches updates the stored patch code and starts
 * installation.
 */
package com.weltetia.sdk.jdreader.common.hotfix.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.network_framework.FileSizeResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.hotfix.bean.BeanHotFixUpdate;
import com.weltetia.sdk.jdreader.common.hotfix.reporter.JDTinkerReport;
import com.weltetia.sdk.jdreader.common.hotfix.reporter.Reporter;
import com.weltetia.sdk.jdreader.common.hotfix.reporter.ReporterThread;
import com.weltetia.sdk.jdreader.common.hotfix.util.HotFixUtils;
import com.weltetia.sdk.jdreader.common.hotfix.util.MD5Utils;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HotfixService extends IntentService implements Reporter {

    private final String TAG = HotfixService.class.getName();
    /**
     * A fixed name inside the per-channel, per-version directory, so each download overwrites the
     * previous file at the same path.
     */
    private final String JDpatchName = "ktcJDReader_patch_signed_7zip.apk";

    public HotfixService() {
        super("com.weltetia.sdk.jdreader.common.hotfix.service.HotfixService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        new JDTinkerReport().setReporter(this);
        getHotFixUpDataInfo();
    }

    /**
     * Each report starts a new thread running ReporterThread in mode 0, and the type is sent as
     * its decimal string. The OS and version strings are built the same way as in the update
     * query.
     */
    @Override
    public void onReport(int type, String msg) {
        String channelId = HotFixUtils.getchannelID();
        // For example, release "9" gives "anroid_9".
        String osVersion = "anroid_" + URLEncoder.encode(Build.VERSION.RELEASE);
        // The same "_1" suffix must match the client version the server returns in onSuccess;
        // without a match nothing is downloaded or cleaned.
        String versionName = StatisticsReportUtil.getSoftwareVersionName() + "_1";
        ReporterThread reporterThread = new ReporterThread(0, getApplicationContext(), HotFixUtils.hotFixAppId, channelId, osVersion, versionName, type + "", msg);
        Thread thread = new Thread(reporterThread);
        thread.start();
    }

    private void getHotFixUpDataInfo() {
        // The last argument is the patch code saved after the previous verified download, or 0 if
        // there has been none.
        WebRequestHelper.get(URLText.HOTFIX_URL, RequestParamsPool.getHotFixUpdateParams(HotFixUtils.hotFixAppId, HotFixUtils.getchannelID(), "anroid_" + URLEncoder.encode(Build.VERSION.RELEASE), StatisticsReportUtil.getSoftwareVersionName() + "_1", HotFixUtils.getHotFixStatus(HotfixService.this)),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if(result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Requires code 0 and the text "data" anywhere in the raw body. If
                                // "data" is not a top-level key, getString throws JSONException,
                                // which the catch below swallows.
                                if ((jsonObject.optInt("code") == 0) && result.contains("data")) {
                                    BeanHotFixUpdate hotFixUpdate = GsonUtils.fromJson(jsonObject.getString("data"), BeanHotFixUpdate.class);
                                    // A non-numeric or null patchCode throws
                                    // NumberFormatException, which is caught below, so nothing is
                                    // downloaded or cleaned.
                                    int version = Integer.parseInt(hotFixUpdate.getPatchCode());
                                    int status = hotFixUpdate.getStatus();
                                    //状态为0且有更新的补丁包时下载补丁包
                                    if (status == 0 && hotFixUpdate.getClientVersion().trim().equals(StatisticsReportUtil.getSoftwareVersionName() + "_1") &&
                                            (version > HotFixUtils.getHotFixStatus(getApplicationContext()) && !TextUtils.isEmpty(hotFixUpdate.getPatchUrl()))) {
                                        // For example, with stored code 3, status 0 and a matching
                                        // version, server code "4" starts a download, while "3"
                                        // does nothing.
                                        downLoadPatch(hotFixUpdate.getPatchUrl(), hotFixUpdate.getPatchMD5(), hotFixUpdate.getPatchCode());

                                    }
                                    //如果状态为2则清除所有补丁包
                                    if (status == 2 && hotFixUpdate.getClientVersion().trim().equals(StatisticsReportUtil.getSoftwareVersionName() + "_1")) {
                                        // The stored patch code is not reset here, so a later
                                        // patch must carry a higher code than the one that was
                                        // cleaned.
                                        JDLog.i(TAG, "cleanPatch");
                                        Tinker.with(getApplicationContext()).cleanPatch();
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailed() {
                        JDLog.i(TAG, "fail");
                    }

                    @Override
                    public void onNeedLogin() {
                        JDLog.i(TAG, "onNeedLogin");
                    }
                });

    }

    /**
     * Opens a stream and size for the URL, then copies it to the hotfix directory with
     * DownLoadAsynTask. The MD5 and patch code are captured for the check that runs after the
     * copy.
     */
    private void downLoadPatch(String url, final String fileMD5, final String patchCode) {
        try {
            WebRequestHelper.downloadFileSize(url, new FileSizeResponseCallback() {
                @Override
                public void onSuccess(InputStream stream, long size) {
                    if (stream != null) {
                        // createHotfixFileDir returns a path ending in a separator and creates the
                        // directory, so the file name can be appended directly.
                        final String filePath = HotFixUtils.createHotfixFileDir(getApplicationContext()) + JDpatchName;
                        DownLoadAsynTask downLoadAsynTask = new DownLoadAsynTask(stream, size, filePath) {

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                if (aBoolean != null) {
                                    File newFile = new File(filePath);
                                    // This runs in onPostExecute on the main thread. getFileMD5
                                    // yields lowercase hex and TextUtils.equals is case-sensitive,
                                    // so the server's MD5 must also be lowercase.
                                    String md5 = MD5Utils.getFileMD5(newFile);
                                    if (TextUtils.equals(md5, fileMD5)) {
                                        // Installation needs both checks: the byte count matched
                                        // and the MD5 matched.
                                        if (aBoolean) {
                                            JDLog.i(TAG, "saveFile 成功++onReceiveUpgradePatch");
                                            int status = 0;
                                            if (patchCode != null) {
                                                // If patchCode is null, the stored status falls back
                                                // to 0.
                                                status = Integer.parseInt(patchCode);
                                            }
                                            // Saved before Tinker applies the patch, so the code
                                            // moves forward even if installation later fails, and
                                            // the same patch code is not downloaded again.
                                            HotFixUtils.saveHotFixStatus(getApplicationContext(), status);
                                            TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), filePath);
                                        }
                                    }
                                }
                            }

                        };
                        // Run with no parameters, since the task does not read its params.
                        downLoadAsynTask.execute();
                    }
                }

                @Override
                public void onFailed() {
                    JDLog.i(TAG, "downLoadFila");
                }

                @Override
                public void onNeedLogin() {
                    JDLog.i(TAG, "onNeedLogin");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
