/*
 * Receives Tinker's patch result, first kills the patch service process, and on success deletes
 * the raw patch file. It then sends a success report through a ReporterThread in mode 1 when
 * checkIfNeedKill returns true, and otherwise only logs. A null result is logged and ignored.
 */
package com.weltetia.sdk.jdreader.common.hotfix.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.hotfix.reporter.ReporterThread;
import com.weltetia.sdk.jdreader.common.hotfix.util.HotFixUtils;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;
import java.net.URLEncoder;

public class JDHotFixResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.JDHotFixResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        // With a null result there is nothing to read, so the method returns before touching the
        // patch process.
        if (result == null) {
            TinkerLog.e(TAG, "JDHotFixResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "JDHotFixResultService receive result: %s", result.toString());
        //first, kill the patch service process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                } else {
                }

            }
        });

        // on success, delete the raw patch file
        if (result.isSuccess) {
            // Only a successful result deletes the raw patch file, so a failed patch leaves it on
            // disk.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // checkIfNeedKill is inherited from DefaultTinkerResultService; when it returns false
            // the log records that this patch version is already installed, and no report is sent.
            if (checkIfNeedKill(result)) {
                /* 上传补丁包成功 start */
                String channelId = HotFixUtils.getchannelID();
                String osVersion = "anroid_" + URLEncoder.encode(Build.VERSION.RELEASE);
                String versionName = StatisticsReportUtil.getSoftwareVersionName() + "_1";
                // Mode 1 with type "0" and message "patch success"; the channel, OS and version
                // strings match those HotfixService.onReport builds.
                ReporterThread reporterThread = new ReporterThread(1, getApplicationContext(), HotFixUtils.hotFixAppId, channelId, osVersion, versionName, 0 + "", "patch success");
                Thread thread = new Thread(reporterThread);
                thread.start();
                /* 上传补丁包成功 end */
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }


    /**
     * Ends the current process by signalling its own pid.
     */
    private void restartProcess() {
        //just kill self
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
