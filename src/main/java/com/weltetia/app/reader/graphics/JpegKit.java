/*
 * Declares three static methods that are implemented in native code, not in Java.
 */
package com.weltetia.app.reader.graphics;

public class JpegKit {
    public static native String funA(String arg1, String arg2);

    public static native String funB(String arg1, String arg2);

    public static native void clean();
}
