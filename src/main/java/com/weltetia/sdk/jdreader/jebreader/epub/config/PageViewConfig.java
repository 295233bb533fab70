/*
 * Holds page layout settings. Each instance carries its own page and screen dimensions, text size
 * and spacing. Static state is shared by every caller: background and text colors, the
 * ignore-CSS-color flag, tap x thresholds, screen density and the screen-timeout manager.
 * iniPageViewBgAndTextColor fills the colors and the flag from preferences. getMergeColor averages
 * two colors channel by channel.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.config;

import android.content.Context;
import android.graphics.Color;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.InterfScreenTurnOffTime;

public class PageViewConfig {
    //********************配置基础布局五个参数-开始 *************************************************//
    protected float pageWidth;//当前页可显示的宽度
    protected float pageHeight;//当前页可显示的高度
    protected int screenWidth;//当前屏幕的宽度
    protected int screenHeight;//当前屏幕的高度
    protected int localPageEdgeSpace = 0;//用于存储四边页边距
    //********************配置基础布局五个参数-结束 *************************************************//
//********************应用的一个全局密度参数 *************************************************//
    public static float density = 0;


    //********************配置当前电子书本地的字体，行间距，块空间三个参数-开始 *************************************************//
    private int localTextSize = 0;//用于存储字号
    private int localLineSpace = 0;//用于存储间距
    private int localBlockSpace = 0;//用于存储间距
    //********************配置当前电子书本地的字体，行间距，块空间三个参数-结束 *************************************************//

    //********************配置当前页面或当前dialog背景色和字体颜色，以及一个色彩的合成器 *************************************************//
    private static int bgColor;
    private static int textColor;

    public static int getBgColor() {
        return bgColor;
    }

    public static void setBgColor(int bgColor) {
        PageViewConfig.bgColor = bgColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void setTextColor(int textColor) {
        PageViewConfig.textColor = textColor;
    }

//********************配置当前页面忽略样式颜色（不再去渲染样式） *************************************************//
    private static boolean isIgnoreCssTextColor = false;

    public static boolean isIgnoreCssTextColor() {
        return isIgnoreCssTextColor;
    }

    public static void setIsIgnoreCssTextColor(boolean isIgnoreCssTextColor) {
        PageViewConfig.isIgnoreCssTextColor = isIgnoreCssTextColor;
    }
//********************配置触摸向前,向后翻页的x轴位置 *************************************************//

    private static float leftClickX = 0;
    private static float rightClickX = 0;

    public static float getLeftClickX() {
        return leftClickX;
    }

    public static void setLeftClickX(float leftClickX) {
        PageViewConfig.leftClickX = leftClickX;
    }

    public static float getRightClickX() {
        return rightClickX;
    }

    public static void setRightClickX(float rightClickX) {
        PageViewConfig.rightClickX = rightClickX;
    }

//********************配置当前应用的一个"全局密度"参数 *************************************************//

    public static float getDensity() {
        return density;
    }

    public static void setDensity(float density) {
        PageViewConfig.density = density;
    }

    //********************电子书阅读页面的屏幕熄灭时间管理 *************************************************//
    private static InterfScreenTurnOffTime interfScreenTurnOffTime = null;

    public static InterfScreenTurnOffTime getInterfScreenTurnOffTime() {
        return interfScreenTurnOffTime;
    }

    public static void setInterfScreenTurnOffTime(InterfScreenTurnOffTime interfScreenTurnOffTime) {
        PageViewConfig.interfScreenTurnOffTime = interfScreenTurnOffTime;
    }

    /**
     * 初始化页面背景色
     */
    public static void iniPageViewBgAndTextColor(Context context) {
        isIgnoreCssTextColor = SharedPreferencesUtils.getInstance().getBoolean(context, "ignore_css_text_color");
        // 如果是夜间模式 需要修改颜色
        boolean status = SharedPreferencesUtils.getInstance().getBoolean(context, "nigth_model");
        // In night mode, fixed colors are used and the saved bg_color and text_color preferences
        // are not read.
        if (status) {
            setBgColor(0xFF000000);
            setTextColor(0xFF204454);
        } else {
            //背景色及文字颜色
            setBgColor(SharedPreferencesUtils.getInstance().getInt(context, "bg_color", 0xFFF2F2F2));
            setTextColor(SharedPreferencesUtils.getInstance().getInt(context, "text_color", 0xFF333333));
        }

    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getLocalTextSize() {
        return localTextSize;
    }

    public void setLocalTextSize(int localTextSize) {
        this.localTextSize = localTextSize;
    }

    public int getLocalLineSpace() {
        return localLineSpace;
    }

    public void setLocalLineSpace(int localLineSpace) {
        this.localLineSpace = localLineSpace;
    }

    public int getLocalBlockSpace() {
        return localBlockSpace;
    }

    public void setLocalBlockSpace(int localBlockSpace) {
        this.localBlockSpace = localBlockSpace;
    }

    public int getLocalPageEdgeSpace() {
        return localPageEdgeSpace;
    }

    public void setLocalPageEdgeSpace(int localPageEdgeSpace) {
        this.localPageEdgeSpace = localPageEdgeSpace;
    }

    /**
     * 两种颜色融合颜色
     *
     * @param color  主体颜色
     * @param color1 附加颜色
     */
    public static int getMergeColor(int color, int color1) {
        String rgb = Integer.toHexString(color); //aarrggbb
        String a = rgb.substring(0, 2); //透明度
        String r = rgb.substring(2, 4);//红色
        String g = rgb.substring(4, 6);//绿色
        String b = rgb.substring(6);//蓝色
        int nr = Integer.parseInt(r, 16);
        int ng = Integer.parseInt(g, 16);
        int nb = Integer.parseInt(b, 16);
        // The compound assignment truncates back to int, so 0x33 (51) becomes 25, not 25.5.
        nr *= 0.5;
        ng *= 0.5;
        nb *= 0.5;
        String rgb1 = Integer.toHexString(color1); //aarrggbb
        String r1 = rgb1.substring(2, 4);//红色
        String g1 = rgb1.substring(4, 6);//绿色
        String b1 = rgb1.substring(6);//蓝色
        int nr1 = Integer.parseInt(r1, 16);
        int ng1 = Integer.parseInt(g1, 16);
        int nb1 = Integer.parseInt(b1, 16);
        nr1 *= 0.5;
        ng1 *= 0.5;
        nb1 *= 0.5;
        // For 0xFFF2F2F2 and 0xFF333333, each channel is 121 + 25 = 146, giving 0xFF929292.
        return Color.argb(0xFF, nr + nr1, ng + ng1, nb + nb1);
    }
}
