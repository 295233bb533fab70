/*
 * Sends hot-fix apply results to a single static Reporter. Nothing is reported until setReporter
 * has been called.
 */
package com.weltetia.sdk.jdreader.common.hotfix.reporter;

/**
 * 热修复过程的上报：把结果交给设置的 Reporter。
 */
public class JDTinkerReport {

    /** 尝试合成补丁：成功、失败 */
    public static final int KEY_TRY_APPLY_UPGRADE = 70;
    public static final int KEY_TRY_APPLY_FAIL = 71;

    private static Reporter reporter = null;

    /**
     * Though an instance method, it writes the shared static field, so a call through any instance
     * changes the reporter for all callers.
     */
    public void setReporter(Reporter reporter) {
        JDTinkerReport.reporter = reporter;
    }

    /**
     * Returns quietly while no reporter is set; otherwise the key is 70 for success and 71 for
     * failure.
     */
    public static void onTryApply(boolean success) {
        if (reporter == null) {
            return;
        }
        if (success) {
            reporter.onReport(KEY_TRY_APPLY_UPGRADE, "try apply patch");
        } else {
            reporter.onReport(KEY_TRY_APPLY_FAIL, "try apply patch failed");
        }
    }
}
