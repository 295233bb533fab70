package com.weltetia.app.reader.localreading;

/**
 * How the page view turns pages: animation on/off (and suppressed for one turn), the turn mode
 * (3 = top/bottom taps), the page margin as a share of the screen width, and the screen size.
 */
public class ReaderConfig {
    public static boolean animationEnabled = true;
    public static boolean animationSuppressed = false;
    public static int pageTurnMode = 1;
    public static float marginRatio = 0.05f;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
}
