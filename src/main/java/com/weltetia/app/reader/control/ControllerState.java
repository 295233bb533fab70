package com.weltetia.app.reader.control;

import android.content.Context;

/**
 * Whether the online reading controller holds the pages: while it is locked, the reader may not
 * turn or seek pages itself. Nothing in this version takes the pages over, so it is never locked.
 */
public class ControllerState {
    public static boolean isLocked(Context context) {
        return false;
    }
}
