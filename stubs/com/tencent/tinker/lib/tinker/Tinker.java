// Stand-in for Tinker's Tinker (hotfix library, not served): one instance per process that answers
// "no patch loaded"; cleaning patches does nothing.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;

public class Tinker {
    private static Tinker sInstance;

    private final Context context;
    private PatchListener listener;
    private boolean tinkerEnabled = true;

    private Tinker(Context context) {
        this.context = context;
    }

    public static Tinker with(Context context) {
        synchronized (Tinker.class) {
            if (sInstance == null) {
                sInstance = new Tinker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return sInstance;
    }

    public static boolean isTinkerInstalled() {
        return sInstance != null;
    }

    void setPatchListener(PatchListener listener) {
        this.listener = listener;
    }

    public PatchListener getPatchListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isTinkerEnabled() {
        return tinkerEnabled;
    }

    public void setTinkerDisable() {
        tinkerEnabled = false;
    }

    /**
     * Always false in this stub, unlike Tinker, which reports whether a patch was loaded at
     * startup.
     */
    public boolean isTinkerLoaded() {
        return false;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return null;
    }

    public boolean isMainProcess() {
        return true;
    }

    /**
     * Does nothing here, whereas Tinker deletes the installed patch files.
     */
    public void cleanPatch() {
    }
}
