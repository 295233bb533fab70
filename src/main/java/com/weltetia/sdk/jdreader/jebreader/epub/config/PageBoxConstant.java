/*
 * Page spacing values: fixed top and bottom margins, mutable line and block spacing, and left and
 * right margins whose int getters truncate, so 12.7 gives 12.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.config;

public class PageBoxConstant {
    public static final float PageMarginTop = 44.0f;// 总体页面的默认的页边距
    public static final float PageMarginBottom = 44.0f;// 总体页面的默认的页边距
    public static float PageLineSpace = 0.5f;//段与段之间的行间距
    public static float PageBlockSpace = 1;// 块与块之间的间距
    public static float pageMarginLeft = 0;
    public static float pageMarginRight = 0;

    public static int getPageMarginLeft() {
        return (int) pageMarginLeft;
    }

    public static int getPageMarginRight() {
        return (int) pageMarginRight;
    }
}
