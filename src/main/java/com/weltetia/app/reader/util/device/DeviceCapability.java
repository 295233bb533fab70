package com.weltetia.app.reader.util.device;

import android.os.Build;

/**
 * What the device offers the native readers: the NDK bitmap library (libjnigraphics) exists from
 * Android 2.2 (API 8) on.
 */
public class DeviceCapability {
    public static boolean hasNativeGraphics() {
        return Build.VERSION.SDK_INT >= 8;
    }
}
