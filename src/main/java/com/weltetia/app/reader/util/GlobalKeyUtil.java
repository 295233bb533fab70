/*
 * Returns a string produced by a native library that is loaded when the class loads.
 */
package com.weltetia.app.reader.util;

public class GlobalKeyUtil {
    static {
        System.loadLibrary("globalKey-v1");
    }

    public static String getGlobalKey() {
        return getkey();
    }

    private static native String getkey();
}
