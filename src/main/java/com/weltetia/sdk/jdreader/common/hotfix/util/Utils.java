/*
 * Static helpers for the hot-fix flow. An app-wide background flag is set and read by callers.
 * checkForPatchRecover checks free space and heap size before a patch is applied. Two one-shot
 * broadcast listeners, ScreenState and HomeState, report when the screen turns off or the Home key
 * is pressed.
 */
package com.weltetia.sdk.jdreader.common.hotfix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * 热修复工具：前后台状态、补丁合成前的空间与内存检查、锁屏/回到桌面监听。
 */
public class Utils {

    private static final String TAG = "Tinker.Utils";

    /** 补丁合成需要的最小内存（MB） */
    public static final int MIN_MEMORY_HEAP_SIZE = 45;
    /** 空间不足 */
    public static final int ERROR_PATCH_ROM_SPACE = -21;
    /** 内存不足 */
    public static final int ERROR_PATCH_MEMORY_LIMIT = -22;

    private static boolean background = false;

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground(boolean back) {
        background = back;
    }

    /**
     * Space is checked first, so when both checks fail the result is -21. Example: with 50 MB free
     * and roomSize of 100 MB it returns -21; with 200 MB free, maxMemory 32 gives -22 and
     * maxMemory 64 gives 0. maxMemory is compared in MB against 45.
     */
    public static int checkForPatchRecover(long roomSize, int maxMemory) {
        if (isAvailableSpace(roomSize)) {
            if (maxMemory < MIN_MEMORY_HEAP_SIZE) {
                return ERROR_PATCH_MEMORY_LIMIT;
            }
            return 0;
        }
        return ERROR_PATCH_ROM_SPACE;
    }

    private static boolean isAvailableSpace(long size) {
        File data = Environment.getDataDirectory();
        // A missing data directory counts as no free space, so the caller gets
        // ERROR_PATCH_ROM_SPACE.
        if (data == null || !data.exists()) {
            return false;
        }
        StatFs stat = new StatFs(data.getPath());
        // Free bytes are the available block count times the block size. The test is strictly
        // greater, so free space equal to size fails.
        long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return available > size;
    }

    /** 锁屏时回调一次 */
    public static class ScreenState {
        public interface IOnScreenOff {
            void onScreenOff();
        }

        /**
         * Registers the receiver during construction, so listening begins as soon as the object is
         * created.
         */
        public ScreenState(final Context context, final IOnScreenOff onScreenOffInterface) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context in, Intent intent) {
                    // A null intent becomes an empty action, which fails the SCREEN_OFF check, so
                    // the callback is skipped.
                    String action = intent == null ? "" : intent.getAction();
                    TinkerLog.i(TAG, "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        if (onScreenOffInterface != null) {
                            onScreenOffInterface.onScreenOff();
                        }
                    }
                    // Unregisters after the first broadcast whatever its action, so the callback
                    // fires at most once per ScreenState.
                    context.unregisterReceiver(this);
                }
            }, filter);
        }
    }

    /** 按下 Home 键回到桌面时回调一次 */
    public static class HomeState {
        public interface IOnBackground {
            void onBackground();
        }

        /**
         * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which also arrives for reasons other than the
         * Home key.
         */
        public HomeState(final Context context, final IOnBackground onBackground) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context in, Intent intent) {
                    String reason = intent == null ? null : intent.getStringExtra("reason");
                    // Only the "homekey" reason triggers the callback and the unregister; other
                    // reasons leave the receiver registered to wait for a later press.
                    if ("homekey".equals(reason)) {
                        if (onBackground != null) {
                            onBackground.onBackground();
                        }
                        context.unregisterReceiver(this);
                    }
                }
            }, filter);
        }
    }
}
