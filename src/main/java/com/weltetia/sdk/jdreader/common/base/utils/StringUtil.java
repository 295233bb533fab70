package com.weltetia.sdk.jdreader.common.base.utils;

/**
 * 字符串工具。
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /** 是否含有表情符号（补充平面字符或常见符号区） */
    public static boolean isEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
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
