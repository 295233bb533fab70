/*
 * Screens an incoming Tinker patch file before it is applied by running the library's default
 * checks and then further gates: free space and memory, a failure count per patch MD5, whether the
 * same patch is already loaded, the retry bookkeeping, and a platform entry in the patch metadata.
 * Each gate runs only while the code is still 0, so the first gate that fails decides the returned
 * code. The outcome is reported before the method returns.
 */
package com.weltetia.sdk.jdreader.common.hotfix.reporter;

import android.app.ActivityManager;
import android.content.Context;

import com.weltetia.sdk.jdreader.common.hotfix.util.Utils;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.util.Properties;

public class JDPatchListener extends DefaultPatchListener {
    private static final String TAG = "Tinker.JDPatchListener";
    /**
     * Per-app heap limit in megabytes from getMemoryClass, read once in the constructor and passed
     * to the recover check for every patch.
     */
    private final int maxMemory;
    //for normal patch file, require at least 60M free space
    protected static final long NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN = 60 * 1024 * 1024;

    public JDPatchListener(Context context) {
        super(context);
        maxMemory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        TinkerLog.i(TAG, "application maxMemory:" + maxMemory);
    }

    /**
     * Returns 0 when the patch may be applied, otherwise the code of the first failing check; a
     * nonzero result from the parent check skips every later check, including the MD5 read.
     */
    @Override
    public int patchCheck(String path) {
        int returnCode;

        File file = new File(path);

        TinkerLog.i(TAG, "receive a patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(file));
        returnCode = super.patchCheck(path);

        //check free space and memory before applying
        if (returnCode == 0) {
            // Reached only after the default checks pass; 60 * 1024 * 1024 is 62,914,560 bytes,
            // handed over together with the heap size in megabytes.
            returnCode = Utils.checkForPatchRecover(NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN, maxMemory);
        }

        //check if there is a same patch
        if (returnCode == 0) {
            String patchMd5 = SharePatchFileUtil.getMD5(file);
            // optimization for failed patch
            int fails = context.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS).getInt(patchMd5, 0);
            // Three or more recorded failures reject the patch with -9 without asking Tinker about
            // the loaded version.
            if (fails >= 3) {
                returnCode = -9;
            } else {
                Tinker manager = Tinker.with(context);
                if (manager.isTinkerLoaded()) {
                    TinkerLoadResult loadResult = manager.getTinkerLoadResultIfPresent();
                    // The same-patch test runs only when Tinker is loaded, a load result exists
                    // and it is not in interpret mode; otherwise the patch moves on to the retry
                    // check.
                    if (loadResult != null && !loadResult.useInterpretMode) {
                        // A patch whose MD5 equals the currently loaded version gets -11.
                        if (patchMd5.equals(loadResult.currentVersion)) {
                            returnCode = -11;
                        }
                    }
                }
            }

            if (returnCode == 0) {
                // The retry helper has the final say for this MD5; false maps to -12.
                returnCode = UpgradePatchRetry.getInstance(context).onPatchListenerCheck(patchMd5) ?
                        0
                        : -12;
            }
        }

        //check file patchConfig is error
        if (returnCode == 0) {
            String property = null;

            // A null meta or a missing platform property both end in -10; when the meta is null,
            // property stays null and the second assignment repeats the same code.
            Properties platFprop = ShareTinkerInternals.fastGetPatchPackageMeta(file);
            if (platFprop == null) {
                returnCode = -10;
            }

            if (platFprop != null) {
                property = platFprop.getProperty("platform");
                TinkerLog.i(TAG, "get platform:" + property);
            }
            if (property == null) {
                returnCode = -10;
            }
        }

        //report whether the patch may be applied
        JDTinkerReport.onTryApply(returnCode == 0);
        return returnCode;
    }
}
