/*
 * Converts colours between separate 0..255 red, green and blue values and "#RRGGBB" hex strings,
 * so a string made by toHEX can be read back by toRGB.
 */
package com.weltetia.sdk.jdreader.common.base.utils.color;

import java.util.regex.Pattern;

/***
 * 颜色工具转换类
 */
public class Converter {
    // 将 R,G,B 转换成 HEX 字符串
    public static String toHEX(int R, int G, int B) {
        // Any channel outside 0..255 yields an empty string instead of a hex code.
        if (R < 0 || R > 255 || G < 0 || G > 255 || B < 0 || B > 255) {
            return "";
        }
        // 每个分量补足两位，保证能被 toRGB 解析
        return String.format("#%02X%02X%02X", R, G, B);
    }

    // 将 RGB 转换成 HEX 字符串
    public static String toHEX(RGB rgb) {
        return toHEX(rgb.red, rgb.green, rgb.blue);
    }

    // 将 HEX 字符串转换成 RGB
    public static RGB toRGB(String hex) {
        RGB rgb = new RGB();
        // Pattern.matches must match the whole string, so only '#' plus exactly six hex digits of
        // either case is parsed; anything else returns the RGB as constructed.
        if (Pattern.matches("^#[0-9a-f[A-F]]{6}", hex)) {
            String strRed = hex.substring(1, 3);
            String strGreen = hex.substring(3, 5);
            String strBlue = hex.substring(5);
            // Each pair of digits is read in base 16, e.g. "#DEDDDE" gives 222, 221, 222.
            rgb.red = Integer.valueOf(strRed, 16);
            rgb.green = Integer.valueOf(strGreen, 16);
            rgb.blue = Integer.valueOf(strBlue, 16);
        }
        return rgb;
    }

    // test demo
    public static void main(String[] args) {
        System.out.println(toHEX(222, 221, 222));
        System.out.println(toRGB("#DEDDDE"));
    }
}
