/*
 * Static setup for the hot-fix library. setTinkerApplicationLike must run before
 * setUpgradeRetryEnable, which reads the stored ApplicationLike. installTinker wires in the
 * default load and patch reporters, JDPatchListener, JDHotFixResultService and UpgradePatch, and
 * runs at most once per process. initFastCrashProtect adds a logging layer in front of whatever
 * uncaught-exception handler was set before.
 */
package com.weltetia.sdk.jdreader.common.hotfix.util;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.weltetia.sdk.jdreader.common.hotfix.reporter.JDPatchListener;
import com.weltetia.sdk.jdreader.common.hotfix.service.JDHotFixResultService;

/**
 * 热修复的安装与设置。
 */
public class TinkerManager {

    private static final String TAG = "Tinker.TinkerManager";

    private static ApplicationLike applicationLike;
    /**
     * A static flag with no lock, so the once-only guard assumes installTinker is called from one
     * thread.
     */
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /** 启动崩溃保护：未处理的异常交给原有的处理器，并记录日志 */
    public static void initFastCrashProtect() {
        // The existing handler is captured before it is replaced, so the new handler can pass
        // every exception on; calling this twice chains two logging layers.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                TinkerLog.e(TAG, "uncaught exception: " + e);
                // With no previous handler, the exception is only logged and nothing else handles
                // it.
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // applicationLike must already be set; a null one throws NullPointerException here.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike,
                new DefaultLoadReporter(appLike.getApplication()),
                new DefaultPatchReporter(appLike.getApplication()),
                new JDPatchListener(appLike.getApplication()),
                JDHotFixResultService.class,
                new UpgradePatch());
        // Set only after install returns, so if install throws, a later call can try again.
        isInstalled = true;
    }
}
