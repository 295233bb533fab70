package com.weltetia.app.reader.util;

import android.view.Display;

/**
 * Screen density and display, filled at start.
 */
public class DisplayInfo {
    public static float density = 1.0f;
    public static Display display;
}
