/*
 * Text checks: an emptiness test that also counts whitespace-only text and the literal string
 * "null", and a coarse emoji test done one character at a time.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

/**
 * 字符串工具。
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    /** 是否含有表情符号（补充平面字符或常见符号区） */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any surrogate, high or low, marks a supplementary-plane character such as most
            // emoji; the two ranges that follow cover symbol blocks, so ordinary stars and arrows
            // also match.
            if (Character.isSurrogate(c)) {
                return true;
            }
            if ((c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)) {
                return true;
            }
        }
        return false;
    }
}
