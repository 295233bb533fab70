package com.weltetia.app.reader.localreading;

/**
 * State shared by the local reading screens: the book open, the screen and background mode, and
 * whether the book list must be reloaded.
 */
public class LocalReadingState {
    public static long currentBookId = -1;
    public static String currentBookName = "";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenOrientation = 1;
    /** 0 default, 1 colour, 2 theme image, 3 custom image, 4 night. */
    public static int backgroundMode = 0;
    public static boolean customBackgroundChanged = false;
    public static boolean needRefresh = false;
}
