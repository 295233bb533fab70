// Stand-in for Tinker's ApplicationLifeCycle (hotfix library, not served): the lifecycle calls
// that TinkerApplication hands on to its ApplicationLike.
package com.tencent.tinker.loader.app;

import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationLifeCycle {
    void onCreate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onBaseContextAttached(Context base);
}
