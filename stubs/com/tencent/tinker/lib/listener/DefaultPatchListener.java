// Stand-in for Tinker's DefaultPatchListener (hotfix library, not served): checks that the patch file
// exists; the stand-in starts no patch service, so a patch that passes is still not applied.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

public class DefaultPatchListener implements PatchListener {
    private static final String TAG = "Tinker.DefaultPatchListener";

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        int returnCode = patchCheck(path);
        TinkerLog.i(TAG, "patch %s checked: %d, not applied (no patch support)", path, returnCode);
        return returnCode;
    }

    public int patchCheck(String path) {
        if (!Tinker.with(context).isTinkerEnabled()) {
            return ShareConstants.ERROR_PATCH_DISABLE;
        }
        File file = new File(path);
        if (!file.isFile() || !file.exists() || file.length() == 0) {
            return ShareConstants.ERROR_PATCH_NOTEXIST;
        }
        return ShareConstants.ERROR_PATCH_OK;
    }
}
