// Stand-in for Tinker's DefaultTinkerResultService (hotfix library, not served): the helpers the app's
// result service calls.
package com.tencent.tinker.lib.service;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class DefaultTinkerResultService extends AbstractResultService {
    private static final String TAG = "Tinker.DefaultTinkerResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "DefaultTinkerResultService received null result");
        }
    }

    public void deleteRawPatchFile(File rawFile) {
        SharePatchFileUtil.safeDeleteFile(rawFile);
    }

    /** With no patch loaded, a successful new patch always needs a restart to take effect. */
    public boolean checkIfNeedKill(PatchResult result) {
        return !Tinker.with(getApplicationContext()).isTinkerLoaded();
    }
}
