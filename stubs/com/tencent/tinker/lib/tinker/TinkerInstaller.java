// Stand-in for Tinker's TinkerInstaller (hotfix library, not served): install sets up the Tinker
// instance with its listener; a received patch goes to the listener's check and is never applied.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    public static Tinker install(ApplicationLike applicationLike) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.setPatchListener(new DefaultPatchListener(applicationLike.getApplication()));
        return tinker;
    }

    /**
     * The reporters, result service class and patch processor are ignored here, whereas Tinker
     * installs them and uses them to apply patches and report their results.
     */
    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
                                 PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.setPatchListener(listener);
        return tinker;
    }

    public static void cleanPatch(Context context) {
        Tinker.with(context).cleanPatch();
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        PatchListener listener = Tinker.with(context).getPatchListener();
        if (listener != null) {
            listener.onPatchReceived(patchLocation);
        }
    }

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }
}
