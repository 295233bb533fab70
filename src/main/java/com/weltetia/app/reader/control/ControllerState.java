package com.weltetia.app.reader.control;

import android.content.Context;

/**
 * Whether the online reading controller holds the pages: while it is locked, the reader may not
 * turn or seek pages itself.
 */
public class ControllerState {
    private static boolean locked = false;

    public static boolean isLocked(Context context) {
        return locked;
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }
}
