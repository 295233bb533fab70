// Stand-in for Tinker's TinkerServiceInternals (hotfix library, not served): there is no patch service
// process to end.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
    }

    public static boolean isTinkerPatchServiceRunning(Context context) {
        return false;
    }
}
