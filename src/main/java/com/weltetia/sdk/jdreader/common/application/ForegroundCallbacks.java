/*
 * Counts started activities, calling Utils.setBackground(false) on every start and
 * setBackground(true) when the count reaches zero. For example, A starts (1) and B starts (2); A
 * stopping (1) keeps the foreground state, and B stopping (0) marks background.
 */
package com.weltetia.sdk.jdreader.common.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltetia.sdk.jdreader.common.hotfix.util.Utils;

/**
 * 跟踪应用是否在前台：没有处于 started 状态的页面时记为后台（热修复等待后台时重启）。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ForegroundCallbacks instance;
    private int startedCount = 0;

    /**
     * Registers only on the first call; later calls return the same instance without registering
     * again.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        Utils.setBackground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero stops an uncounted stop, such as one for an activity started before
        // init, from making the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            Utils.setBackground(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
