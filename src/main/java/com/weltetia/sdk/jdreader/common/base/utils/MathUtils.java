/*
 * Formats numbers for display. Word counts switch from plain digits to units of ten thousand with
 * one rounded decimal, and decimals use BigDecimal half-up rounding with trailing zeros removed.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import java.math.BigDecimal;

/**
 * 数字显示工具。
 */
public class MathUtils {

    /** 字数显示：不足一万显示原数加"字"，否则以"万字"为单位保留一位小数 */
    public static String initWordCountShow(long wordCount) {
        if (wordCount < 10000) {
            return wordCount + "字";
        }
        // Example: 125000 gives 12.5万字, and 100000 gives 10万字 once the trailing zero is stripped.
        return showDecimalNum(wordCount / 10000.0, 1) + "万字";
    }

    /** 保留 scale 位小数（四舍五入），去掉末尾的 0 */
    public static String showDecimalNum(double num, int scale) {
        BigDecimal decimal = new BigDecimal(num).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return decimal.stripTrailingZeros().toPlainString();
    }

    /** 保留两位小数 */
    public static String saveTwoDecimals(float num) {
        return String.format("%.2f", num);
    }
}
