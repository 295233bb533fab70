/*
 * Picks the implementation of an interface that suits the running Android version. Subclasses
 * register class names keyed by minimum SDK level. build walks them from the highest level down
 * and creates, by reflection, the first one whose level the device meets and which loads. If none
 * qualifies or loads, it returns the default instance.
 */
package com.weltetia.lib.zxing.client.android.executor;

import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 按系统版本选一个接口的实现：子类登记“最低版本 → 实现类名”，build 时取当前系统能用的最新实现，
 * 都用不了时用默认实现。
 */
public abstract class PlatformSupportManager<T> {

    private static final String TAG = PlatformSupportManager.class.getSimpleName();

    private final Class<T> managedInterface;
    private final T defaultImplementation;
    private final SortedMap<Integer, String> implementations;

    protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
        if (!managedInterface.isInterface()) {
            throw new IllegalArgumentException();
        }
        if (!managedInterface.isInstance(defaultImplementation)) {
            throw new IllegalArgumentException();
        }
        this.managedInterface = managedInterface;
        this.defaultImplementation = defaultImplementation;
        // Reverse order makes iteration start at the highest minimum version.
        this.implementations = new TreeMap<Integer, String>(Collections.reverseOrder());
    }

    protected final void addImplementationClass(int minVersion, String className) {
        // Registering a second class for the same version replaces the first.
        implementations.put(minVersion, className);
    }

    public final T build() {
        // Example: with entries at 14 and 9 on SDK 11, 14 is skipped and 9 is tried; if 9 fails to
        // load, the failure is logged and the default is returned.
        for (Integer minVersion : implementations.keySet()) {
            if (Build.VERSION.SDK_INT >= minVersion) {
                String className = implementations.get(minVersion);
                try {
                    Class<? extends T> clazz = Class.forName(className).asSubclass(managedInterface);
                    // Needs a public no-argument constructor, and each call builds a new instance.
                    return clazz.getConstructor().newInstance();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }
        return defaultImplementation;
    }
}
