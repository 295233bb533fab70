package com.weltetia.app.reader.localreading;

/**
 * The text area of a rendered page (px), used to bound text selection: its left/top corner, its
 * size and insets, the top and bottom of a line and the smallest selection handle distance.
 */
public class ReaderLayout {
    public static int left = 0;
    public static int top = 0;
    public static int width = 0;
    public static int height = 0;
    public static int rightInset = 0;
    public static int bottomInset = 0;
    public static int lineTop = 0;
    public static int lineBottom = 0;
    public static int minSelectSize = 20;

    /**
     * Sets the text area from the page size and margins.
     */
    public static void set(int pageWidth, int pageHeight, int marginLeft, int marginTop, int lineHeight) {
        left = marginLeft;
        top = marginTop;
        width = pageWidth;
        height = pageHeight;
        rightInset = marginLeft;
        bottomInset = marginTop;
        lineTop = 0;
        lineBottom = lineHeight;
    }
}
