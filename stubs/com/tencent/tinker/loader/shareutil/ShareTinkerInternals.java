// Stand-in for Tinker's ShareTinkerInternals (hotfix library, not served): no patch package is read and
// no process is killed.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.File;
import java.util.Properties;

public class ShareTinkerInternals {

    /** The stand-in reads no patch package: no meta, so the caller refuses the patch. */
    public static Properties fastGetPatchPackageMeta(File patchFile) {
        return null;
    }

    /** Only the app's main process runs here; there is no other process to end. */
    public static void killAllOtherProcess(Context context) {
    }

    public static boolean isInMainProcess(Context context) {
        return true;
    }
}
